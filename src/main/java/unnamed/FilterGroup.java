/*
 * Holds one row of filter choices: the item list and the item currently picked. A FilterItem pairs
 * the id sent to the server, which is empty for "all", with its label; because equals is not
 * overridden, lookups and comparisons match by identity.
 */
package unnamed;

import java.util.List;

public class FilterGroup {

    private String typeName = "";
    private List<FilterItem> items;
    private FilterItem selected;

    public FilterGroup(){}

    public FilterItem getSelected() {
        return selected;
    }

    public void setSelected(FilterItem selected) {
        this.selected = selected;
    }

    public List<FilterItem> getItems() {
        return items;
    }

    public void setItems(List<FilterItem> items) {
        this.items = items;
    }

    public static class FilterItem {
        public FilterItem(){}
        private String value;
        public String name = "";
        public String id;

        public FilterItem(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

    }
}
