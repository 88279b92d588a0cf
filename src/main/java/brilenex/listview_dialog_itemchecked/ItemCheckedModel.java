package brilenex.listview_dialog_itemchecked;

import java.io.Serializable;

/**
 * One row of the checked list: its text and whether it shows the check mark.
 */
public class ItemCheckedModel implements Serializable {
	/**
	 * Public fields are set directly; being Serializable, rows can travel in an Intent or Bundle.
	 */
	public String name;
	public boolean isChecked;
}
