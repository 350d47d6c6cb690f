// Stand-in for evrencoskun's com.evrencoskun.tableview.TableView (not served by any registry here):
// the app only names the type (empty initializeTableView methods), so this is a bare layout that can
// be inflated.
package com.evrencoskun.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Builds no cell or header RecyclerViews, unlike the library's TableView.
 */
public class TableView extends FrameLayout {

    public TableView(Context context) {
        super(context);
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
