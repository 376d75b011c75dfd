/*
 * Builds category pages of apps from an XML list through SAX callbacks. Each app element opens a
 * new AppPageData named by its first attribute; each item element inside gathers the text of its
 * name, url, mark and description children. When the item ends, the description text is split into
 * a version code, a logo address and the real description, and an AppInfo is added to the current
 * category. The working fields are public and reset after each item; categoryNames and categories
 * are rebuilt at startDocument, so they are read once parsing finishes.
 */
package app.listener2;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import app.auth.Logger;

public class AppListParser extends DefaultHandler
{

    // 存放类型名
    public List<String> categoryNames;
    // 每个分类的数据
    public List<AppPageData> categories;
    /**
     * Starts at -1, so an item before any app element makes categories.get throw; the catch in
     * endElement then logs and drops it.
     */
    public int categoryIndex;//当前分类的下标
    public String appName = "";//应用的名称
    public String url = "";//应用的下载地址url
    public String categoryName = "";//应用所属的分类
    public String mark = "";//应用的包名
    public String description = "";//应用的描述（包含描述信息以及应用版本等）
    /**
     * Keeps the raw version text of the item being finished and is passed into AppInfo as its temp
     * field.
     */
    public String versionText = "";
    public boolean inItem = false;//当前是否在item内
    public String currentTag = "";//当前的标签
    /**
     * SAX may deliver one element's text in several chunks, so each field is appended to, and text
     * is kept only inside an item with a current tag set.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        if (currentTag == null || !inItem) {
            return;
        }
        if (currentTag.equals("name")) {
            appName += new String(ch, start, length);
        }
        if (currentTag.equals("url")) {
            url += new String(ch, start, length);
        }
        else if (currentTag.equals("mark")) {
            mark += new String(ch, start, length);
        }
        else if (currentTag.equals("description")) {
            description += new String(ch, start, length);
        }
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }
// 完成元素内的解析后：进行对于版本号、描述、图标的解析
    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException
    {
        super.endElement(uri, localName, name);
        if (localName.equals("item"))
        {
            try
            {
                // Expects the form "versioncode=7 logo=L description=D"; 12 and 5 are the lengths
                // of "versioncode=" and "logo=", so this yields "7", then "L" and "D" below. A
                // missing marker gives indexOf -1 and a failing substring, and a non-numeric
                // version fails Integer.valueOf; both end in the catch.
                String verinfo = description.substring(description.indexOf("versioncode=") + 12, description.indexOf("logo=")).trim();
                versionText = verinfo;
                int version = Integer.valueOf(verinfo);
                String logoUrl = description.substring(description.indexOf("logo=") + 5, description.indexOf("description=")).trim();
                String des = description.substring(description.indexOf("description=") + 12, description.length()).trim();

                // The parsed version fills both the net and local version, while icon and sizes
                // are null and isSys and status are 0.
                AppInfo app = new AppInfo(appName, mark, null, 0, 0, url, version, version, logoUrl, des, categoryName, null, null,versionText);
                categories.get(categoryIndex).apps.add(app);

            }
            catch (Exception e)
            {
                e.printStackTrace();
                Logger.error("XMLSaxTools err " + appName);
            }

            // Fields are reset after success and failure alike, so the next item starts empty.
            inItem = false;
            appName = "";
            url = "";
            mark = "";
            description = "";
        }
        // Clearing the tag at every end tag stops whitespace between elements from being appended
        // to the last field.
        currentTag = null;
    }

    @Override
    public void startDocument() throws SAXException
    {
        super.startDocument();
        categoryNames = new ArrayList<>();
        categories = new ArrayList<>();
        categoryIndex = -1;
    }

    @Override
    public void startElement(String uri, String localName, String name,
                             Attributes attributes) throws SAXException
    {
        super.startElement(uri, localName, name, attributes);
        currentTag = localName;
        if (localName.equals("app"))
        {
            // Takes the first attribute by position, whatever its name.
            categoryName = attributes.getValue(0);
            categoryNames.add(categoryName);
            categoryIndex++;
            AppPageData page = new AppPageData();
            categories.add(page);
        }
        else if (localName.equals("item"))
        {
            inItem = true;
        }
    }
}
