/*
 * Builds a selection dialog whose ListView shows one row per choice, each row a radio icon plus
 * text. One of two adapters binds either plain strings or UploadServiceInfo entries and marks the
 * row that matches a given selected value. Tapping a row hands that row's item to the current
 * callback and then dismisses the dialog. The setters return the controller so calls can be
 * chained, and both adapters share a base that holds the items as an array and inflates rows with
 * an inflater taken from the dialog's context.
 */
package com.draratro.promobile.ctbm.common.ui.parts.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.connector.model.UploadServiceInfo;

import app.ui.function.BaseFunctionFragment;

import com.draratro.promobile.ctbm.main.R;

import org.slf4j.LoggerFactory;

import java.util.List;

import lombok.Data;

/**
 * セレクタダイアログを管理するクラス
 */
public class SelectorDialogController extends BaseDialog<SelectorDialogController> implements AdapterView.OnItemClickListener {
    /**
     * Looked up right after the super call, which receives the dialog layout id; this controller
     * is registered as its click listener, so each row tap reaches onItemClick.
     */
    private final ListView listView;
    /**
     * Replaced by setListener, setStringItems or setItems; it starts as a no-op callback, so a tap
     * made before any listener is set only dismisses the dialog.
     */
    private Callback selectionListener;

    static {
        LoggerFactory.getLogger(SelectorDialogController.class);
    }

    /**
     * コンストラクタ
     * @param rootView フラグメントのベースとなる親ビューグループ
     * @param callback　invoke元のインターフェース
     */
    SelectorDialogController(FrameLayout rootView, BaseFunctionFragment callback) {
        super(rootView, callback, R.layout.layout_dialog_selector);

        listView = (ListView) findViewById(R.id.selector_dialog_listview);
        listView.setOnItemClickListener(this);
        // リスナ未設定時は何もしない
        selectionListener = new Callback() {
            @Override
            public void accept(Object value) {
            }
        };
    }


    /**
     * ダイアログのタイトルを設定する
     * @param title [IN] 設定するタイトル
     * @return 自身のインスタンス．チェーンのための戻り値．
     */
    public SelectorDialogController setTitle(String title) {
        TextView titleView = (TextView) findViewById(R.id.selector_dialog_title);
        titleView.setText(title);
        return this;
    }

    /**
     * ダイアログのタイトルを設定する
     * @param id タイトルのリソースID
     * @return 自身のインスタンス．チェーンのための戻り値．
     */
    public SelectorDialogController setTitleResource(int id) {
        // Resolves the string resource and then reuses setTitle, so both title setters write to
        // the same TextView.
        setTitle(getString(id));
        return this;
    }

    /**
     * {@inheritDoc}
     * 選択したアイテムをリスナへ通知してダイアログを閉じる．
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
        // which is the tapped row's position, and getItem returns that element of the adapter's
        // array, so the callback gets a String after setStringItems and an UploadServiceInfo after
        // setItems; the dialog is dismissed only after the callback returns.
        selectionListener.accept(listView.getAdapter().getItem(which));
        dismiss();
    }

    /**
     * Stringでところにリストの中に文字列を設定する
     * @param listener 呼び戻すインターフェース
     * @param items ダイアログ上のテキスト群
     * @param selectedValue 選択状態のテキスト．選択されていなければnull．
     * @return 自身のインスタンス．チェーンのための戻り値．
     */
    public SelectorDialogController setStringItems(Callback<String> listener, String[] items, String selectedValue) {
        // Goes through setAdapter, so notifyDataSetChanged runs for the new rows; the listener's
        // String type matches the items the adapter returns.
        setAdapter(new TextListAdapter(items, selectedValue));
        setListener(listener);

        return this;
    }


    /**
     * 選択肢を設定する
     * 設定した呼び戻しで選択したアイテムを取得することができる
     * @param listener 呼び戻すインターフェース
     * @param items ダイアログ上のテキスト群
     * @param selectedValue 選択状態のテキスト．選択されていなければnull．
     * @return 自身のインスタンス．チェーンのための戻り値．
     */
    public SelectorDialogController setItems(Callback<UploadServiceInfo> listener, List<UploadServiceInfo> items, String selectedValue) {
        // The row whose service id equals selectedValue is marked, while the row text is the
        // service name.
        listView.setAdapter(new RadioListAdapter(items, selectedValue));
        selectionListener = listener;
        return this;
    }

    /**
     * リストに直接Adapterを設定する．
     * @param adapter 貼り付けるアイテム群を提供するアダプタ．
     * @return 自身のインスタンス．チェーンのための戻り値．
     */
    public SelectorDialogController setAdapter(BaseAdapter adapter) {
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return this;
    }

    /**
     * アイテム選択時に呼び戻すリスナを設定する
     * @param listener 呼び戻すインターフェース
     * @return 自身のインスタンス．チェーンのための戻り値．
     */
    public SelectorDialogController setListener(Callback listener) {
        selectionListener = listener;
        return this;
    }

    /**
     * ラジオボタン付きリスト作成用のアダプタ
     */
    private final class RadioListAdapter extends ItemAdapterBase<UploadServiceInfo> {

        private String selectedValue;

        private RadioListAdapter(List<UploadServiceInfo> items, String selectedValue) {
            // The list is copied into an exactly sized array, so adding or removing list entries
            // afterwards does not change the rows shown.
            super(items.toArray(new UploadServiceInfo[items.size()]));
            this.selectedValue = selectedValue;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RadioItemView holder;
            // View holder pattern: a freshly inflated row stores its two child views in its tag,
            // and a recycled row reads them back instead of calling findViewById on every bind.
            if (convertView == null) {
                convertView = inflate(R.layout.layout_dialog_selector_radio_item);
                holder = new RadioItemView((ImageView) convertView.findViewById(R.id.selector_dialog_radio_button),
                                           (TextView) convertView.findViewById(R.id.selector_dialog_radio_text));
                convertView.setTag(holder);
            } else {
                holder = (RadioItemView) convertView.getTag();
            }

            UploadServiceInfo item = getItemAt(position);
            holder.getText().setText(item.getServiceName());
            // Compares the service id, not the displayed name; for example, with ids "a" and "b"
            // and selectedValue "b", only the second row shows the on icon, and with a null
            // selectedValue no row is marked.
            holder.getRadioImage()
                    .setImageResource(item.getServiceId().equals(selectedValue) ? R.drawable.ic_icon_radio_on
                            : R.drawable.ic_icon_radio_off);

            return convertView;
        }
    }

    /**
     * Adapter for plain strings; it reuses the radio-row layout and the holder from
     * RadioListAdapter.
     */
    private final class TextListAdapter extends ItemAdapterBase<String> {

        private String selectedValue;

        private TextListAdapter(String[] items, String selectedValue) {
            super(items);
            this.selectedValue = selectedValue;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RadioItemView holder;
            if (convertView == null) {
                convertView = inflate(R.layout.layout_dialog_selector_radio_item);
                holder = new RadioItemView((ImageView) convertView.findViewById(R.id.selector_dialog_radio_button),
                                           (TextView) convertView.findViewById(R.id.selector_dialog_radio_text));
                convertView.setTag(holder);
            } else {
                holder = (RadioItemView) convertView.getTag();
            }

            String item = getItemAt(position);
            holder.getText().setText(item);
            // Matching is by text, so duplicates are all marked; for example, with items
            // {"A","B","A"} and selectedValue "A", rows 0 and 2 show the on icon.
            holder.getRadioImage().setImageResource(item.equals(selectedValue) ? R.drawable.ic_icon_radio_on : R.drawable.ic_icon_radio_off);

            return convertView;
        }
    }

    /**
     * Lombok generates getRadioImage and getText (lombok.config strips the m prefix), plus a constructor taking both final fields.
     */
    @Data
    private static class RadioItemView {
        private final ImageView mRadioImage;
        private final TextView mText;
    }

    /**
     * リストアダプタの共通処理
     * @param <T> 項目の型
     */
    private abstract class ItemAdapterBase<T> extends BaseAdapter {
        /**
         * getCount, getItem and getItemId all read this array, and an item's id is simply its
         * position.
         */
        private final T[] items;
        private final LayoutInflater inflater;

        private ItemAdapterBase(T[] items) {
            this.items = items;
            // The class is an inner (non-static) class so that it can call the enclosing dialog's
            // getContext to create the inflater.
            this.inflater = LayoutInflater.from(getContext());
        }

        final T getItemAt(int position) {
            // getItem returns an element of the T[] array, so this cast matches the stored type.
            return (T) getItem(position);
        }
        protected final View inflate(int layoutId) {
            // With a null parent, the layout_* attributes on the row layout's root are not applied
            // from any parent.
            return inflater.inflate(layoutId, null);
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
