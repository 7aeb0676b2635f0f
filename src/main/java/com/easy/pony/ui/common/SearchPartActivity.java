/*
 * Searches parts on the base pull-to-refresh screen, which takes its header from getHeaderView and
 * its adapter from getAdapter. The header's input drives the shared mAdapter, cast to
 * PartSearchAdapter: empty text resets it, and any other text searches. getAdapter reads "_type"
 * and decides whether the adapter receives a click callback that turns a tapped stock item into a
 * RespPartGroupItem result.
 */
package com.easy.pony.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.easy.pony.R;
import com.easy.pony.component.BaseWithPullActivity;
import com.easy.pony.component.EPExecutors;
import com.easy.pony.model.resp.RespPartGroupItem;
import com.easy.pony.view.PullRefreshView;

import org.zw.android.framework.util.Util;

public class SearchPartActivity extends BaseWithPullActivity {

    /**
     * Set inside getAdapter from "_type", so it holds its value only after the base screen has
     * asked for the adapter.
     */
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("商品查询");
    }

    @Override
    protected View getHeaderView() {
        View v = mInflater.inflate(R.layout.view_header_search, null);
        EditText searchInput = v.findViewById(R.id.search_input);
        searchInput.setEnabled(true);
        searchInput.setHint("请输入配件名称");
        searchInput.setOnEditorActionListener((v1, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Util.hideVirtualKeyPad(mActivity, searchInput);
                // The text is trimmed, so an input of only spaces resets the adapter instead of
                // searching.
                String s = v1.getText().toString().trim();
                if ("".equals(s))
                    ((PartSearchAdapter) mAdapter).onReset();
                else
                    ((PartSearchAdapter) mAdapter).search(s);
                return true;
            }
            return false;
        });
        searchInput.addTextChangedListener(new OnQueryBase() {
            @Override
            public void onQuery(String query) {
                if (!"".equals(query))
                    ((PartSearchAdapter) mAdapter).search(query);
                else
                    ((PartSearchAdapter) mAdapter).onReset();
            }
        });
        // The focus and keyboard task is posted while the header is built, and it runs 200 ms
        // later on the UI thread.
        EPExecutors.postUIDelayed(() -> {
            searchInput.requestFocus();
            Util.showVirtualKeyPad(mActivity);
        }, 200);
        return v;
    }

    @Override
    protected PullRefreshView.RecyclerAdapter getAdapter() {
        mType = mReader.readInt("_type");
        // type 1 picks a part and returns it to the caller
        PartSearchAdapter.OnClickPartCallback mPartCallback = item -> {
            // The stock item is copied into a new RespPartGroupItem. The stock id becomes the id,
            // the stock name and type become the part name and type, the sales price is kept, and
            // the surplus count becomes the stock number.
            RespPartGroupItem partItem = new RespPartGroupItem();
            partItem.setId(item.getPartsStockId());
            partItem.setPartsName(item.getPartsStockName());
            partItem.setPartsType(item.getPartsStockType());
            partItem.setSalesPrice(item.getSalesPrice());
            partItem.setStockNumber(item.getPartsStockSurplusNumber());
            // The caller gets the built item under "_item" with RESULT_OK, and this screen
            // finishes right after.
            Intent intent = new Intent();
            intent.putExtra("_item", partItem);
            setResult(RESULT_OK, intent);
            finish();
        };
        // When mType is anything but 1, the adapter receives null in place of the callback. For
        // example, type 0 passes null. The empty view shows when the total is zero or less.
        return new PartSearchAdapter(mActivity, total -> mEmptyView.setVisibility(total > 0 ? View.INVISIBLE : View.VISIBLE), mType != 1 ? null : mPartCallback);
    }

}
