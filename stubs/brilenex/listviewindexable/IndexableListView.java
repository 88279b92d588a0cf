/*
 * Stand-in for the indexable list view the library was built with (outside code that no registry
 * serves): a ListView whose index is the platform's fast scroller, which shows the sections of a
 * SectionIndexer adapter.
 */
package brilenex.listviewindexable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class IndexableListView extends ListView {

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
