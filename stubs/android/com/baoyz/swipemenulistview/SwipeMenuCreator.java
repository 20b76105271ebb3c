// Stand-in for com.baoyz.swipemenulistview.SwipeMenuCreator (SwipeMenuListView library; its artifact
// is not served on Maven Central): fills the menu of each new row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
