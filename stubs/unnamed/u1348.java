// Stand-in for MagicIndicator's IPagerTitleView: a title told when it is (de)selected.
package unnamed;

public interface u1348 {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
