/*
 * Feeds a list view with one row per storyboard in the playlist selection, plus one trailing row
 * that offers to create a new storyboard. Rows are recycled through a ViewHolder stored as the
 * row's tag: getView fills it, and the two shared click listeners read it back. Tapping a row
 * passes a valid storyboard to onItemSelected, or calls onCreateItem on the trailing row. Tapping
 * the check area flips that item's selection in the shared PlaylistState selection and then calls
 * onSelectionChanged. Subclasses supply these hooks and the task factory used for thumbnails.
 */
package app.storyboard.filelist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import app.playlist.state.PlaylistState;
import app.storage.clip.StoryboardData;
import app.task3.TaskFactory;

import com.draratro.promobile.ctbm.common.ui.parts.ClipView;
import com.draratro.promobile.ctbm.common.ui.parts.adapter.ResourceAdapter;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class StoryboardFileListAdapter extends ResourceAdapter {

	private static final Logger LOG = LoggerFactory.getLogger(StoryboardFileListAdapter.class);

	/**
	 * アイテムクリックリスナー（作成項目なら新規作成、それ以外は選択処理を行う）
	 */
	private final OnClickListener itemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The holder is the tag set in getView, and holder.position is the storyboard index,
			// rewritten each time the recycled row is rebound.
			ViewHolder holder = (ViewHolder) v.getTag();
			if (holder != null) {
				if (!holder.isCreateItem) {
					// Only storyboard rows reach this branch, so the position is below the item
					// count and getItem stays inside the list.
					StoryboardData sd = (StoryboardData) StoryboardFileListAdapter.this.getItem(holder.position);
					try {
						// Invalid storyboards are ignored without feedback, and any exception from
						// the check or from the subclass hook is only logged.
						if (sd.isValid()) {
							StoryboardFileListAdapter.this.onItemSelected(sd);
						}
					} catch (Exception e) {
						LOG.debug(e.getMessage(), e);
					}
				} else {
					StoryboardFileListAdapter.this.onCreateItem();
				}
			}
		}
	};

	/**
	 * チェックアイコンクリックリスナー（選択/非選択の切り替えを行う）
	 */
	@SuppressLint("ClickableViewAccessibility") private final OnClickListener checkClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// The check area's tag is the row index, or -1 on the create row, so taps on the
				// create row change nothing.
				int position = ((Integer) v.getTag()).intValue();
				if (position >= 0) {
					// Toggles by writing the opposite of the current state, then reads the state
					// back to pick the image, so the icon matches what the selection now holds.
					StoryboardFileListAdapter.this.source.setItemSelected(StoryboardFileListAdapter.this.source.getItems()
							.get(position), !StoryboardFileListAdapter.this.source.isIndexSelected(position));
					// The lookup runs on the tapped check area, so the check icon is found among
					// that area's own children.
					StoryboardFileListAdapter.this.setCheckImage((ImageView) v.findViewById(R.id.storyboard_filelist_check),
							StoryboardFileListAdapter.this.source.isIndexSelected(position));
					StoryboardFileListAdapter.this.onSelectionChanged();
				}
			} catch (Exception e) {
				LOG.debug(e.getMessage(), e);
			}
		}
	};

	/** 選択状態 */
	private final PlaylistState.ItemSelection source;

	/** descriptionラベル文字列 */
	private final String descriptionLabel;

	/** durationラベル文字列 */
	private final String durationLabel;

	/**
	 * The selection object is taken from the state once, and both labels are resolved once, for
	 * use in every later bind.
	 */
	public StoryboardFileListAdapter(Context context, PlaylistState state) {
		super(context);
		this.source = state.getSelection();
		this.descriptionLabel = context.getString(R.string.description);
		this.durationLabel = context.getString(R.string.duration);
	}

	/**
	 * Adds one row for the create entry. For example, three storyboards give a count of 4, and
	 * position 3 is the create row.
	 */
	@Override public int getCount() {
		return this.source.getItems().size() + 1;
	}

	/**
	 * Valid only for positions below the storyboard count, because the create row has no item;
	 * getView checks that bound before calling this.
	 */
	@Override public Object getItem(int position) {
		return this.source.getItems().get(position);
	}

	@Override public long getItemId(int position) {
		return position;
	}

	/**
	 * Views are inflated and listeners attached only when no recycled view is passed in; on later
	 * calls only the content is rebound.
	 */
	@SuppressLint("DefaultLocale") @Override public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflate(R.layout.layout_storyboard_content_filelist_item);
			holder = new ViewHolder();
			holder.icon = (ClipView) convertView.findViewById(R.id.storyboard_filelist_icon);
			// Each newly inflated row gets its own task factory from the subclass, which its
			// ClipView uses to load the thumbnail.
			holder.icon.setTaskBuilder(createTaskBuilder());
			holder.icon.setTag(convertView);
			holder.nameView = (TextView) convertView.findViewById(R.id.storyboard_filelist_file_name);
			holder.value1View = (TextView) convertView.findViewById(R.id.storyboard_filelist_value1);
			holder.value2View = (TextView) convertView.findViewById(R.id.storyboard_filelist_value2);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.storyboard_filelist_check);
			holder.checkLayout = convertView.findViewById(R.id.storyboard_filelist_layout_check);
			holder.checkLayout.setOnClickListener(this.checkClickListener);
			convertView.setTag(holder);
			convertView.setOnClickListener(this.itemClickListener);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each branch sets the fields it shows, because a recycled view may last have displayed
		// the other kind of row.
		if (position < this.source.getItems().size()) {
			StoryboardData sd = (StoryboardData) getItem(position);

			holder.position = position;

			// Clears the solid background that a recycled create row may still carry.
			holder.icon.setBackground(null);
			bindIcon(sd, holder.icon);
			holder.nameView.setText(sd.getFileName(false));
			holder.value1View.setText(this.descriptionLabel + ":" + (sd.getDescription() != null ? sd.getDescription() : ""));

			String duration = sd.getDurationString();

			holder.value2View.setText(this.durationLabel + ":" + duration);

			holder.isCreateItem = false;
			holder.checkLayout.setTag(position);
			holder.checkIcon.setVisibility(View.VISIBLE);
			setCheckImage(holder.checkIcon, this.source.isSelected(sd));
		} else {
			// -1 marks the create row for both click listeners.
			holder.position = -1;
			holder.icon.setImageResource(R.drawable.ic_icon_plus);
			holder.icon.setBackgroundColor(getColor(R.color.alsace_connector_list_item_icon_background));
			holder.icon.setPadding(0, 0, 0, 0);
			holder.icon.setScaleType(ScaleType.CENTER_INSIDE);
			holder.nameView.setText(getContext().getString(R.string.create));
			holder.value1View.setText("");
			holder.value2View.setText("");
			holder.isCreateItem = true;
			holder.checkLayout.setTag(-1);
			holder.checkIcon.setVisibility(View.GONE);
		}

		// Position 0, the first row, gets the odd background and position 1 the even one,
		// alternating from there.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.prounifiedui_selector_list_background_odd);
		} else {
			convertView.setBackgroundResource(R.drawable.prounifiedui_selector_list_background_even);
		}

		return convertView;
	}

	/**
	 * 選択状態のイメージをセットする。
	 * @param ivCheckBox 対象アイコン
	 * @param checked true:選択済み false:非選択
	 */
	private void setCheckImage(ImageView ivCheckBox, boolean checked) {
		ivCheckBox.setImageResource(checked ? R.drawable.alsace_checkbox_on : R.drawable.alsace_checkbox_off);
	}

	/**
	 * サムネイルを設定する。
	 * @param sd　対象ストーリボード
	 * @param icon 対象アイコン
	 */
	private void bindIcon(StoryboardData sd, ClipView icon) {
		// The storyboard's first clip serves as its thumbnail.
		icon.setImageClip(sd.getFirstClip());
	}

	/**
	 * Called only for storyboards whose isValid check returned true.
	 */
	protected abstract void onItemSelected(StoryboardData storyboard);

	protected abstract void onCreateItem();

	protected abstract TaskFactory createTaskBuilder();

	/**
	 * Called after each check-box toggle, once the icon has been updated.
	 */
	protected abstract void onSelectionChanged();

	/**
	 * Caches a row's child views and what the row currently shows; isCreateItem tells the item
	 * listener which action to run.
	 */
	private static class ViewHolder {
		private int position;
		private ClipView icon;
		private TextView nameView;
		private TextView value1View;
		private TextView value2View;
		private boolean isCreateItem;
		private ImageView checkIcon;
		private View checkLayout;
	}
}
