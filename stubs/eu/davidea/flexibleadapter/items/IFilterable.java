// Stand-in for FlexibleAdapter's eu.davidea.flexibleadapter.items.IFilterable (library not served):
// an item that tells whether it matches a search text.
package eu.davidea.flexibleadapter.items;

public interface IFilterable {

    boolean filter(String constraint);
}
