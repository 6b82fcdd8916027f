/*
 * Binds ScanLog entries to list rows that show the scan date and content with launch, delete and
 * copy icons. Each row is inflated from the constructor's layout id into a LinearLayout wrapper.
 * The delete and copy icons forward the entry's pid to ScannedBarcodeActivity, so the adapter's
 * context must be that activity. Constructing the adapter also creates a CryptoHelper, which sets
 * the shared charset and signature keys.
 */
package com.ralrilix.qrcode.storage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilix.qrcode.R;
import com.ralrilix.qrcode.ScannedBarcodeActivity;

import java.util.List;

public class ScanLogAdapter extends ArrayAdapter<ScanLog> {

    private int layoutId;
    private Context context;

    public ScanLogAdapter(Context context, int textViewResourceId, List<ScanLog> objects) {

        super(context, textViewResourceId, objects);
        this.context = context;
        layoutId = textViewResourceId;
        // 建立加密解密類別的物件
        new CryptoHelper(context);

    }

    /**
     * Each position is its own view type, so ListView only hands back a recycled row that was
     * built for the same position. This pairs with getViewTypeCount, which returns one type per
     * item.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    @Override
    // 取得指定編號的選單項目View物件
    public View getView(int position, View convertView, ViewGroup parent) {
        // 取得目前要顯示的選單項目資料物件
        final ScanLog item = getItem(position);

        LinearLayout itemView;

        // 取得選單項目的View物件，使用layoutId指定的XML資源來建立View物件
        if (convertView == null) {
            // attachToRoot true makes the inflated layout a child of this wrapper. The else branch
            // assumes convertView is always such a LinearLayout.
            itemView = new LinearLayout(getContext());
            LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            li.inflate(layoutId, itemView, true);
        } else {
            itemView = (LinearLayout) convertView;
        }

        // 設定掃描日期
        TextView tvDate = itemView.findViewById(R.id.tvDate);
        tvDate.setText( item.getScanDate());


        // 加入啟動、刪除與複製事件
        ImageView ivLaunch = itemView.findViewById(R.id.ivLaunch);
        ImageView ivDelete = itemView.findViewById(R.id.ivDelet);
        ImageView ivCopy = itemView.findViewById(R.id.ivCopy);

        TextView tvContent = itemView.findViewById(R.id.tvContent);
        tvContent.setText(item.getScanContent());
        // This call replaces the text set just above. String.valueOf shows a null content as the
        // text null.
        tvContent.setText(String.valueOf(item.getScanContent()));


        ivLaunch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        //刪除日誌
        ivDelete.setOnClickListener(new View.OnClickListener() {
            // The cast throws ClassCastException if the adapter was built with any context other
            // than ScannedBarcodeActivity; the same holds for the copy handler.
            @Override
            public void onClick(View view) {
                ( (ScannedBarcodeActivity) context).showDeleteScanLogDialog(item.getPid());
            }
        });

        //複製
        ivCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ScannedBarcodeActivity) context).copyScanLog(item.getPid());

            }
        });


        return itemView;
    }

    // View类型的数量，每个项目各自一种类型. An empty list still reports one, since ListView takes
    // no count below one.
    @Override
    public int getViewTypeCount() {
        return Math.max(1, getCount());
    }
}
