/*
 * Shows one category's items (the category id and title come from the launching Intent) as a
 * three-column, pull-to-refresh grid of images with prices, and loads them page by page through
 * DataManager.queryItemList. Every request carries a source tag and a page index, and handler
 * answers it. handler drops any reply whose index no longer matches the field index, so index is
 * the one piece of state that ties requests, replies and scrolling together. queryData asks for
 * the next page when scrolling reaches the end, and refreshData restarts from page 0; moreData and
 * the footer track whether another page may exist. Each cell's height comes from a size written in
 * the image file name, and the images arrive through ImageLoader callbacks.
 */
package com.braravik.wardrobe;

import android.app.Activity;
import android.commen.view.MultiColumnPullToRefreshListView;
import android.commen.view.PLA_AbsListView;
import android.commen.view.PLA_AdapterView;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braravik.wardrobe.manager.DataManager;
import com.braravik.wardrobe.model.Water;
import com.braravik.wardrobe.util.Constants;
import com.braravik.wardrobe.util.ImageLoader;
import com.braravik.wardrobe.util.URLUtil;

import java.util.ArrayList;

public class PrinterestActivity extends Activity implements PLA_AbsListView.OnScrollListener {
    private MultiColumnPullToRefreshListView mAdapterView;
    private PrinterestAdapter mAdapter = null;
    String cid;
    String cName;
    /**
     * Grid column count. Each cell is the screen width divided by this, e.g. 1080 / 3 = 360
     * pixels.
     */
    int column = 3;
    int item_width;
    View loadmoreView;
    LinearLayout loadmoreViewLayout;
    ImageView net_error;
    RelativeLayout loading_printerest;
    /**
     * True while the last page came back full, so another page may exist. It turns false after a
     * short page or a manual refresh, and then reaching the end of the list shows a toast instead
     * of loading.
     */
    boolean moreData = true;
    /**
     * First visible position plus visible count, updated on every scroll event and compared with
     * the item count in onScrollStateChanged.
     */
    int lastVisibleIndex = 0;
    /**
     * Page number of the next request. It starts at 0, rises by one after each accepted page and
     * is reset to 0 by a refresh; replies carrying any other index are ignored.
     */
    int index = 0;
    /**
     * Value of index saved by refreshData and put back when the refresh fails, so paging continues
     * where it was.
     */
    int oldIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_printerest);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.title_printerest);
        cid = getIntent().getStringExtra("cid");
        cName = getIntent().getStringExtra("cName");
        // fill must run before the first query, because the reply handler uses the error and
        // loading views it looks up.
        fill();
        item_width = getWindowManager().getDefaultDisplay().getWidth()
                / column;
        loadmoreView = getLayoutInflater().inflate(R.layout.load_more2, null);
        loadmoreViewLayout = (LinearLayout) loadmoreView
                .findViewById(R.id.loaddata);
        mAdapterView = (MultiColumnPullToRefreshListView) findViewById(R.id.printerest);
        mAdapter = new PrinterestAdapter(this);
        // The footer is added before the adapter is set and stays invisible, keeping its space,
        // until a full page shows that more data may exist.
        mAdapterView.addFooterView(loadmoreView);

        hideFootView();
        mAdapterView.setAdapter(mAdapter);
        mAdapterView.setOnScrollListener(this);

        mAdapterView
                .setOnRefreshListener(new MultiColumnPullToRefreshListView.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshData();
                    }
                });

        mAdapterView
                .setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(PLA_AdapterView<?> parent,
                            View view, int position, long id) {
                        System.out.println("position : " + position);
                        System.out.println("id : " + id);
                        // getItemId returns the adapter position, so id indexes mAdapter directly,
                        // while position also counts rows that are not items. A click that reports
                        // -1 opens nothing.
                        if (id != -1) {
                            Intent intent = new Intent(getApplicationContext(),
                                    ImageInfoActivity.class);
                            intent.putExtra("IID", mAdapter.getItem((int) id)
                                    .getIID());
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                        }
                    }
                });
        // First request, for page 0. Its reply either fills the grid or, on a network error, shows
        // the full-screen error.
        queryData();
    }

    public void fill() {
        net_error = (ImageView) findViewById(R.id.net_error);
        net_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingBg();
                queryData();
            }
        });
        loading_printerest = (RelativeLayout) findViewById(R.id.loading_printerest);
        TextView printerest_title = (TextView) findViewById(R.id.printerest_title);
        printerest_title.setText(cName);
        ImageView printerest_back = (ImageView) findViewById(R.id.printerest_back);
        printerest_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A manual refresh empties the grid and shows the loading screen before refreshData runs.
        // A failed reply then finds waters null and shows the full-screen error, whose retry asks
        // for page 0 again, since the emptied grid starts over at index 0.
        ImageView refreshBT = (ImageView) findViewById(R.id.refreshBT);
        refreshBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAdapter.waters = null;
                index = 0;
                mAdapter.notifyDataSetChanged();
                noMoreDataView();
                showLoadingBg();
                refreshData();
            }
        });

    }

    @Override
    // 结束Activity&从堆栈中删除
    public void finish() {
        super.finish();
        // 如下方法，是为结束当前界面时的显示效果
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
    /**
     * Hides the footer entirely (GONE) and stops further page loads; reaching the end then shows
     * the no-more toast.
     */
    public void noMoreDataView() {
        moreData = false;
        loadmoreViewLayout.setVisibility(View.GONE);
    }

    public void addMoreDateView() {
        moreData = true;
        showFootView();
    }

    public void showErorrToast() {
        Toast.makeText(getApplicationContext(), "内容加载失败,请检查网络后再试", Toast.LENGTH_SHORT).show();
    }

    public void showNomoreToast() {
        Toast.makeText(getApplicationContext(), "没有更多内容了", Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses INVISIBLE rather than GONE, so the footer row keeps its height while hidden, for
     * example after a failed page.
     */
    public void hideFootView() {
        loadmoreViewLayout.setVisibility(View.INVISIBLE);
    }

    public void showFootView() {
        loadmoreViewLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The full-screen error and the loading screen are shown one at a time, and each of these two
     * methods hides the other view.
     */
    public void showErorrBg() {
        net_error.setVisibility(View.VISIBLE);
        loading_printerest.setVisibility(View.GONE);
    }

    public void showLoadingBg() {
        net_error.setVisibility(View.GONE);
        loading_printerest.setVisibility(View.VISIBLE);

    }

    /**
     * Receives every DataManager reply. The bundle holds the page list under "waters", the request
     * tag under "source", the requested page under "index" and a "netErorr" flag. A reply is used
     * only when its index equals the current index: if page 3 was requested and the user then
     * pulls to refresh, index becomes 0 and the late page-3 reply is dropped.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            ArrayList<Water> items = (ArrayList<Water>) bundle
                    .getSerializable("waters");
            String source = bundle.getString("source");
            int dataIndex = bundle.getInt("index");
            boolean netErorr = bundle.getBoolean("netErorr");
            if (dataIndex == index) {
                if (source.equals("queryData")) {
                    if (netErorr) {
                        // A failed first page leaves nothing to show, so the full-screen error
                        // replaces the grid. A failed later page keeps the grid and only hides the
                        // footer; index does not advance, so the next scroll to the end asks for
                        // the same page again.
                        if (dataIndex == 0) {
                            showErorrBg();
                        } else {
                            showErorrToast();
                            hideFootView();
                        }
                    } else {
                        // Page 0 replaces the list, and later pages are appended to it.
                        if (dataIndex == 0) {
                            mAdapter.waters = items;
                        } else {
                            mAdapter.waters.addAll(items);
                        }
                        mAdapter.notifyDataSetChanged();
                        index++;
                        // A page shorter than PAGE_SIZE is taken as the last one. If PAGE_SIZE
                        // were 20, a reply of 12 items would end paging, while exactly 20 keeps
                        // paging open even if nothing follows.
                        if (items.size() < Constants.PAGE_SIZE) {
                            noMoreDataView();
                        } else {
                            addMoreDateView();
                        }
                    }
                } else if (source.equals("queryDataDropDown")) {
                    // A failed refresh puts the saved page index back. If the grid still holds
                    // items they stay and a toast reports the error; otherwise the full-screen
                    // error is shown.
                    if (netErorr) {
                        index = oldIndex;
                        if (mAdapter.waters != null) {
                            showErorrToast();
                        } else {
                            showErorrBg();
                        }
                    } else {
                        // A successful refresh always replaces the list, since it requested page
                        // 0.
                        mAdapter.waters = items;
                        mAdapter.notifyDataSetChanged();
                        index++;
                        if (items.size() < Constants.PAGE_SIZE) {
                            noMoreDataView();
                        } else {
                            addMoreDateView();
                        }
                    }
                    // Ends the pull-to-refresh animation after either outcome, but only for
                    // replies that passed the index check.
                    mAdapterView.onRefreshComplete();
                }
            }
        }

    };

    /**
     * Requests the page at the current index without changing it, because index moves only when a
     * reply is accepted. If this runs twice before a reply, the first matching reply advances
     * index and the second one is dropped.
     */
    public void queryData() {
        DataManager.getInstance().queryItemList("queryData", cid, index, Constants.PAGE_SIZE,
                handler);
    }

    /**
     * Saves index in case the refresh fails, then asks for page 0 under the "queryDataDropDown"
     * tag, which the handler answers by replacing the list.
     */
    public void refreshData() {
        oldIndex = index;
        index = 0;
        DataManager.getInstance().queryItemList("queryDataDropDown", cid, index,
                Constants.PAGE_SIZE, handler);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Adapter over the waters list. The handler replaces or extends that list and then calls
     * notifyDataSetChanged, and a null list counts as empty.
     */
    private class PrinterestAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        public ArrayList<Water> waters;

        public PrinterestAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return waters == null ? 0 : waters.size();
        }

        @Override
        public Water getItem(int index) {
            return waters.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int postion, View convertView,
                ViewGroup parent) {
            ViewHolder holder;

            // Recycled views keep their ViewHolder in the tag, so findViewById runs only when a
            // row view is first inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.water_item, null);
                holder = new ViewHolder();
                holder.waterImage = (ImageView) convertView
                        .findViewById(R.id.waterImage);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.price.setText(waters.get(postion).getReal_price());
            String imagePath = waters.get(postion).getImg();
            // The cell is sized from the file name before the picture exists, so the layout does
            // not shift when the image arrives.
            setImageview(holder.waterImage, imagePath);
            // The image view is tagged with the MD5 of its path, and the download callback finds
            // the view by that tag. If the row was recycled for another item in the meantime, the
            // tag no longer matches and the late image is not drawn into that cell.
            String tag = URLUtil.getMD5Str(imagePath);
            holder.waterImage.setTag(tag);
            Drawable image = ImageLoader.getInstance().loadImage(imagePath,
                    tag, new ImageLoader.ImageDownloadCallBack() {
                        @Override
                        public void callback(Object tag, Drawable image) {
                            if (image != null) {
                                ImageView imageView = (ImageView) mAdapterView
                                        .findViewWithTag(tag);
                                if (imageView != null) {
                                    imageView.setImageDrawable(image);
                                }
                            }
                        }
                    });
            // A drawable returned by loadImage is shown at once. A null return clears the view, so
            // a recycled cell does not keep the previous item's picture while the callback is
            // pending.
            if (image != null) {
                holder.waterImage.setImageDrawable(image);
            } else {
                holder.waterImage.setImageDrawable(null);
            }
            return convertView;
        }
    }

    /**
     * Gives the cell the column width and a height that keeps the ratio read from the file name.
     * With item_width 360 and a name ending "_400x600.jpg", height is 360 * 600 / 400 = 540; the
     * multiply runs before the integer divide, so only the final fraction is dropped. The margins
     * are 5, 10, 5 and 0 pixels.
     */
    public void setImageview(ImageView imageView, String imageName) {
        BitmapFactory.Options options = getBitmapBounds(imageName);
        int width = item_width;
        int height = item_width * options.outHeight / options.outWidth;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                width, height);
        layoutParams.setMargins(5, 10, 5, 0);
        imageView.setLayoutParams(layoutParams);

    }

    /**
     * Reads the width and height from the file name, taken from the text between the last "_" and
     * the last ".". No pixel data is decoded. When no size can be parsed, or the width is 0, it
     * falls back to 1x1, which makes the cell square.
     */
    public BitmapFactory.Options getBitmapBounds(String imageName) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        if (imageName.contains("x") && imageName.contains("_")
                && imageName.lastIndexOf(".") > imageName.lastIndexOf("_")) {
            String wh = imageName.substring(imageName.lastIndexOf("_") + 1,
                    imageName.lastIndexOf("."));
            // For "pic_400x600.jpg" this gives "400x600", split into 400 and 600. For
            // "box_400.jpg" the text "400" yields one part, so the 1x1 fallback applies.
            String[] whs = wh.split("x");
            if (whs.length < 2) {
                options.outWidth = 1;
                options.outHeight = options.outWidth;
            } else {
                try {
                    options.outWidth = Integer.parseInt(whs[0]);
                    options.outHeight = Integer.parseInt(whs[1]);
                    if (options.outWidth == 0) {
                        options.outWidth = 1;
                        options.outHeight = options.outWidth;
                    }
                } catch (Exception e) {
                    options.outWidth = 1;
                    options.outHeight = options.outWidth;
                }
            }
        } else {
            options.outWidth = 1;
            options.outHeight = options.outWidth;
        }
        return options;

    }

    class ViewHolder {
        ImageView waterImage;
        TextView price;
    }

    @Override
    public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
        // Only scroll state 0 is handled; every other state does nothing.
        switch (scrollState) {
        case 0:
            if (moreData) {
                // Acts when the last visible position equals the item count plus two, the two rows
                // beyond the adapter's items. With 40 items, stopping at first visible 30 with 12
                // rows visible (42) loads the next page, or shows the no-more toast once moreData
                // is false.
                if (lastVisibleIndex == mAdapter.getCount() + 2) {
                    queryData();
                    showFootView();
                }
            } else {
                if (lastVisibleIndex == mAdapter.getCount() + 2) {
                    showNomoreToast();
                }
            }
            break;
        }

    }

    @Override
    public void onScroll(PLA_AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        lastVisibleIndex = firstVisibleItem + visibleItemCount;
    }

}
