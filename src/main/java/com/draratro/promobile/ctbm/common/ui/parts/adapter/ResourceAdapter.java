package com.draratro.promobile.ctbm.common.ui.parts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import androidx.core.content.ContextCompat;

/**
 * リソースからViewを生成するアダプタ
 */
public abstract class ResourceAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater layoutInflater;

    /**
     * @param context context
     */
    public ResourceAdapter(Context context) {
        this.context = context;
        // The inflater is looked up once here and reused for every inflate call. The context is
        // held for the adapter's whole lifetime.
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * コンテキストを取得する。
     * @return コンテキスト
     */
    protected final Context getContext() {
        return context;
    }

    /**
     * 文字列リソースのIDをもとにテキスト文字列を取得する。
     * @param id 文字列リソースのID
     * @return テキスト文字列
     */
    protected final String getString(int id) {
        return context.getString(id);
    }

    /**
     * レイアウトインフレーターを使用して指定したIDの画面アイテムをインフレートする。
     * @param id 画面アイテムのID
     * @return インフレートされたView
     */
    protected final View inflate(int id) {
        // With no parent given, the root element's layout_* attributes are not applied to the
        // returned view.
        return layoutInflater.inflate(id, null);
    }

    /**
     * カラー値を取得する。
     * @param id カラーID
     * @return カラー値
     */
    protected final int getColor(int id) {
        // ContextCompat resolves the color with the context's theme and also works below API 23,
        // where Context.getColor(int) does not exist.
        return ContextCompat.getColor(context, id);
    }
}
