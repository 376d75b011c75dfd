/*
 * One tab's app list with its page count and selection.
 */
package app.listener2;

import java.util.ArrayList;
import java.util.List;

public class AppPageData {
    public List<AppInfo> apps = new ArrayList();
    public int pageCount = 0;
    public int selected = 0;
}
