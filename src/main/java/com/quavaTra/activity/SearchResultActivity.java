/*
 * Shows paged keyword search results in a grid, with a sort bar, a cart badge and an add-to-cart
 * button on each item that ends in a fly-to-cart animation. A query flows from setData through
 * SearchDoTask to setAdapter, which hands each page to the PagingGridView and advances the shared
 * page counter mPage; the grid's load-more callback calls setData again for the next page.
 * Changing the sort order or submitting a new query resets mPage to 1 before reloading. Cart state
 * lives on the application object: setCart fetches a temporary cart token when needed, then the
 * cart list that drives the badge. Adding an item sends the new absolute quantity through
 * EditCartrTask and then runs moveToCart, whose callback refreshes the cart again.
 */
package com.quavaTra.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.quavaTra.R;
import com.quavaTra.adapter.SearchResultAdapter;
import com.quavaTra.model.ActivitiesProductInfo;
import com.quavaTra.model.OrderProductInfo;
import com.quavaTra.request.CartListRequest;
import com.quavaTra.request.EditCartRequest;
import com.quavaTra.request.SearchDoRequest;
import com.quavaTra.request.TempCartRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.CartListResponse;
import com.quavaTra.response.EditCartResponse;
import com.quavaTra.response.SearchDoResponse;
import com.quavaTra.response.TempCartResponse;
import com.quavaTra.util.ApkUtil;
import com.quavaTra.util.BitmapUtil;
import com.quavaTra.util.CartHelper;
import com.quavaTra.util.ErrMsgUtil;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.StringUtils;
import com.quavaTra.util.animaton.GoCartAnim;
import com.quavaTra.view.pagegridview.PagingGridView;

import java.util.List;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener {

    private PagingGridView mGridView;
    SearchResultAdapter adapter;
    private EditText mSearchEt;
    private TextView mCurPos, mTotalCnt, mEmptyTv;
    private TextView rankDefTv;
    private TextView rankSaleTv;
    private TextView rankPriceTv;
    private View rankLo;
    private View mTopView;
    private View mStatusView;
    private View mEmptyView;
    private View mLoadErrLayout;
    private TextView cartCountView;
    private View cartIconView;
    private ImageView mMoveImg;
    private View rankPriceDnV;
    private View rankPriceUpV;
    /**
     * Id of the product whose cart button was tapped last; getCount matches against it, and each
     * EditCartrTask copies it when the task is constructed.
     */
    private String productId;
    /**
     * 排序条件
     */
    private class SeqInfo {
        public SeqInfo() {

        }
        public SeqInfo(String cond, String type) {
            this.seqCond = cond;
            this.seqType = type;
        }
        /**
         * "1" is default order, "2" is by sales, and "3" is by price, the only condition for which
         * seqType ("1" or "2") is sent to the server or changes the price arrows.
         */
        String seqCond;
        String seqType;
    }

    /**
     * Next page to request, starting at 1; setAdapter increments it after each delivered page, and
     * every new query or sort change sets it back to 1.
     */
    private int mPage = 1;
    private static final int PAGE_COUNT = 20;
    /**
     * Total hit count parsed from the first page, used by the scroll listener to cap the position
     * counter.
     */
    private int mTotal;
    /**
     * Set by setAdapter from the size of the last page; once false, load-more requests end
     * immediately without a network call.
     */
    private boolean mHasMore = true;
    /**
     * Written only by addCart to choose the CartHelper mode, "1" when logged in and "2" otherwise.
     */
    String type = "1";
    private int mPos;
    private int mCnt = 0; // 当前浏览到的商品位置
    /**
     * Window x/y of the tapped item's card, filled just before addCart; moveToCart shifts the y
     * value in place, so it has to be refilled before every animation.
     */
    private int[] mLocation = new int[2];
    SeqInfo seqInfo;
    /**
     * Only the most recently started search task may apply its result; older tasks compare
     * themselves against this field and exit.
     */
    private SearchDoTask mSearchTask;
    /**
     * Guards against starting a second cart animation before the first one's callback has cleared
     * it.
     */
    private boolean mAnimStarted = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops cached images before this image-heavy grid is laid out.
        mApplication.imgLoader.clearMemoryCache();
        setContentView(R.layout.search_result);
        initView();
        // seqInfo has to exist before refreshSeqBar and setData, because both read it, and the
        // views it selects are found by initView first.
        seqInfo = new SeqInfo("1","1");
        refreshSeqBar(seqInfo);
        setData();

    }

    private void initView() {
        mLoadErrLayout = findViewById(R.id.indexErr_loadLayout);
        findViewById(R.id.indexErr_load).setOnClickListener(this);
        cartIconView = findViewById(R.id.searchResult_cartImg);
        cartCountView = (TextView)findViewById(R.id.searchResult_cartCount);
        cartIconView.setOnClickListener(this);
        findViewById(R.id.searchResult_cartLo).setOnClickListener(this);
        mTopView = findViewById(R.id.searchResult_scrollTopView);
        mTopView.setOnClickListener(this);
        mStatusView = findViewById(R.id.searchResult_scrollStatusView);
        mStatusView.setOnClickListener(this);
        mCurPos = (TextView) findViewById(R.id.searchResult_currentPositionTx);
        mTotalCnt = (TextView) findViewById(R.id.searchResult_totalCountTx);
        mEmptyView = findViewById(R.id.searchEmpty_layout);
        mEmptyTv = (TextView) findViewById(R.id.searchEmpty_text);
        mGridView = (PagingGridView) findViewById(R.id.searchResult_gridview);
        mGridView.setScrollListener(new MyScrollListener());
        mGridView.setHasMoreItems(true);
        mGridView.setPagingableListener(new PagingGridView.Pagingable() {
            @Override
            public void onLoadMoreItems(int index) {
                // Ends the grid's loading state without a request once a short page has shown that
                // no more results exist.
                if (!mHasMore) {
                    mGridView.onFinishLoading(false, null);
                    return;
                }
                setData();
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ActivitiesProductInfo info = (ActivitiesProductInfo) ((Adapter) parent.getAdapter()).getItem(position);
                // The two placeholder cells of the first row have no product id.
                if (info != null && info.getProductId() != null) {
                    gotoProduct(info.getProductType(), info.getProductId());
                }
            }
        });
        mSearchEt = (EditText) findViewById(R.id.searchResult_searchEt);
        mSearchEt.setText(getIntent().getStringExtra("word"));
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A blank query is consumed with no search; otherwise the page resets to 1, the
                // keyboard is hidden and the old items are cleared so the first page starts an
                // empty grid.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(v.getText().toString().trim())) {
                        return true;
                    }
                    mPage = 1;
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mSearchEt.getWindowToken(), 0);
                    showloading(true);
                    if (adapter != null) {
                        adapter.removeAllItems();
                    }
                    setData();

                    return false;
                }
                return false;
            }
        });
        findViewById(R.id.searchResult_back).setOnClickListener(this);
        findViewById(R.id.searchResult_search).setOnClickListener(this);
        mEmptyView.setOnClickListener(this);


        rankLo = findViewById(R.id.rank_lo);
        rankDefTv = (TextView)findViewById(R.id.rank_default);
        rankSaleTv = (TextView)findViewById(R.id.rank_sale);
        rankPriceTv = (TextView)findViewById(R.id.rank_price);
        rankPriceDnV = findViewById(R.id.rank_priceDown);
        rankPriceUpV = findViewById(R.id.rank_priceUp);
        rankDefTv.setOnClickListener(this);
        rankSaleTv.setOnClickListener(this);
        findViewById(R.id.rank_priceLo).setOnClickListener(this);
    }

    private void setData() {
        // Only a first page shows the full loading state and records the trimmed query in the
        // search history; later pages rely on the grid's own footer.
        if (mPage == 1) {
            showloading(true);
            mApplication.dbCache.putSearchHistory(mSearchEt.getText().toString().trim());
        }
        // Replacing mSearchTask makes any earlier task that is still running discard its result in
        // onPostExecute.
        mSearchTask = new SearchDoTask();
        mSearchTask.execute();
    }

    private void gotoProduct(String type, String id) {

        // Only product types "1" and "2" open the detail screen, each passing its own type on; any
        // other type is ignored, and a null type would throw.
        if (type.equals("1")) {

            Intent intent = new Intent(this, ProductDetailActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("type", "1");
            startActivity(intent);
        } else if (type.equals("2")) {
            Intent intent = new Intent(this, ProductDetailActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("type", "2");
            startActivity(intent);

        }
    }

    @Override
    protected void onDestroy() {
        // Swaps in the R.layout.view_null layout before the base class teardown runs.
        setContentView(R.layout.view_null);
        super.onDestroy();
    }

    class SearchDoTask extends AsyncTask<Void, Void, BaseResponse> {
        /**
         * Query text captured on the background thread and passed to the adapter that setAdapter
         * builds for the first page.
         */
        private String word;

        @Override
        protected BaseResponse doInBackground(Void... arg0) {
            SearchDoRequest request = new SearchDoRequest();
            request.setAccountId(mApplication.getAccountId());
            request.setWord(mSearchEt.getText().toString().trim());
            request.setPage(Integer.toString(mPage));
            request.setPageCount(Integer.toString(PAGE_COUNT));
            request.setSequenceCondition(seqInfo.seqCond);
            // The sequence type is forced to "1" unless sorting by price, so toggles of seqType
            // made under other sort conditions do not reach the server.
            String type = "1";
            if(seqInfo.seqCond.equals("3")){
                type = seqInfo.seqType;
            }
            request.setSequenceType(type);
            word = mSearchEt.getText().toString().trim();
            try {
                return mApplication.client.execute(request);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(BaseResponse result) {
            super.onPostExecute(result);
            // Stale results are dropped here, before any view or paging state changes, so a slow
            // earlier query cannot overwrite a newer one.
            if (this != mSearchTask) {
                return;
            }
            showloading(false);
            // A null result means the request threw; the retry layout is shown, and only a
            // load-more request needs the grid told that loading ended with nothing added.
            if (result == null) {
                mLoadErrLayout.setVisibility(View.VISIBLE);
                if (mPage > 1) {
                    mGridView.onFinishLoading(false, null);
                }
            } else {
                mLoadErrLayout.setVisibility(View.GONE);
                if (result.getStatus() != 1) {
                    String str = getResponMsg(result.getStatus());
                    showToast(str);
                    showEmpty(true);
                    if (mPage > 1) {
                        mGridView.onFinishLoading(false, null);
                    }
                } else {
                    SearchDoResponse response = new Gson().fromJson(result.getParams(),
                            SearchDoResponse.class);
                    if (ResponseUtils.isOk(response, SearchResultActivity.this)) {
                        setAdapter(response, word);

                    } else {
                        showEmpty(true);
                        if (mPage > 1) {
                            mGridView.onFinishLoading(false, null);
                        }
                    }
                }

            }

        }

    }

    /**
     * Returns true only when the empty view was actually shown, which happens only for page 1; on
     * later pages an empty result just hides the view and lets paging finish normally.
     */
    private boolean showEmpty(boolean empty) {
        boolean showEmpty = empty && mPage == 1;
        if (showEmpty) {
            mEmptyView.setVisibility(View.VISIBLE);
            // The %1$s placeholder takes the trimmed query, so the message names the word that
            // found nothing.
            String emptyMsg = "抱歉， 暂无\"%1$s\"相关的商品";
            mEmptyTv.setText(String.format(emptyMsg, mSearchEt.getText().toString().trim()));
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
        return showEmpty;
    }

    class TempCartTask extends AsyncTask<Void, Void, BaseResponse> {

        @Override
        protected BaseResponse doInBackground(Void... arg0) {
            // Asks for a temporary cart keyed by the device's unique id, which a guest needs
            // before the cart list can be read.
            TempCartRequest request = new TempCartRequest();
            String deviceId = ApkUtil.getUniqueID(SearchResultActivity.this);
            request.setImei(deviceId);

            try {
                return mApplication.client.execute(request);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(BaseResponse result) {
            showloading(false);
            super.onPostExecute(result);
            if (result == null) {
                showToast("亲，您的网络不给力哦~");
            } else {
                if (result.getStatus() != 1) {
                    showToast(getResponMsg(result.getStatus()));
                } else {
                    TempCartResponse response = new Gson().fromJson(result.getParams(),
                            TempCartResponse.class);
                    if (ResponseUtils.isOk(response, SearchResultActivity.this)) {
                        // The new token is stored before getCartList runs, because CartListTask
                        // sends it as the cart id for guests.
                        mApplication.setCartToekn(response.getCartToekn());
                        getCartList();
                    }
                }
            }

        }

    }

    /**
     * Logged-in users and guests who already hold a cart token go straight to the cart list; other
     * guests first obtain a token through TempCartTask.
     */
    private void setCart() {
        if (mApplication.isLogin()
                || !StringUtils.isEmpty(mApplication.getCartToekn())) {
            getCartList();
        } else {
            getTempCart();
        }
    }

    private void getTempCart() {
        new TempCartTask().execute();
    }

    private void getCartList() {
        new CartListTask().execute();
    }

    class CartListTask extends AsyncTask<Void, Void, BaseResponse> {
        @Override
        protected BaseResponse doInBackground(Void... params) {
            CartListRequest request = new CartListRequest();
            // Type "1" identifies the cart by account id and type "2" by the guest cart token, the
            // same pairing EditCartrTask uses.
            if (mApplication.isLogin()) {
                String type = "1";
                request.setType(type);
                request.setId(mApplication.getAccountId());
            } else {
                String type = "2";
                request.setType(type);
                request.setId(mApplication.getCartToekn());
            }

            BaseResponse result = null;
            try {
                result = mApplication.client.execute(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(BaseResponse result) {
            super.onPostExecute(result);
            showloading(false);
            if (result == null) {
                showToast("亲，您的网络不给力哦~");
            } else {
                if (result.getStatus() != 1) {
                    showToast(getResponMsg(result.getStatus()));

                } else {
                    CartListResponse response = new Gson().fromJson(result.getParams(),
                            CartListResponse.class);
                    if (ResponseUtils.isOk(response, SearchResultActivity.this)) {

                        List<OrderProductInfo> cartProductList = response.getProductList();
                        // The fetched list is kept on the application object, where getCount and
                        // addCart read it on the next add-to-cart tap.
                        mApplication.setCartList(cartProductList);
                        // The badge shows the sum of item quantities rather than the number of
                        // lines, and is hidden when that sum is 0.
                        int amount = getCartAmount(cartProductList);
                        if(amount > 0) {
                            cartCountView.setText(amount + "");
                            cartCountView.setVisibility(View.VISIBLE);
                        }else{
                            cartCountView.setVisibility(View.GONE);
                        }

                    } else {
                        showToast(response.getErrorCode() + "");
                    }
                }

            }
        }
    }

    /**
     * Returns the absolute quantity to send: 1 for a product not yet in the cart, otherwise its
     * stored count plus one, so a cart holding count "3" for the product yields 4. If several
     * entries match, the last one wins, and a non-numeric count throws NumberFormatException.
     */
    private int getCount() {
        int count = 1;
        if (mApplication.getCartList() != null && mApplication.getCartList().size() >= 1) {
            for(OrderProductInfo opi:mApplication.getCartList()){
                if(opi.getProductId().equals(productId)){
                    int num = Integer.valueOf(opi.getCount());
                    count = num+1;
                }
            }

        }
        return count;
    }

    public void addCart() {
        // Without a loaded cart list there is no base quantity, so this tap only starts a cart
        // fetch through CartHelper and adds nothing.
        if (mApplication.getCartList() != null) {
            EditCartrTask addCartTask = new EditCartrTask(getCount());
            addCartTask.execute();
        } else {
            type = "2";
            if (mApplication.isLogin()) {
                type = "1";
            } else {
                type = "2";
            }

            CartHelper cartHelper = new CartHelper(this, type);
            cartHelper.getCartData();
        }
    }
    class EditCartrTask extends AsyncTask<Void, Void, BaseResponse> {

        private int count;
        /**
         * Copied when the task is constructed on the UI thread, so a later tap that changes
         * productId cannot alter a request already queued.
         */
        private final String mProductId = productId;

        public EditCartrTask(int count) {
            this.count = count;

        }

        @Override
        protected BaseResponse doInBackground(Void... params) {
            EditCartRequest request = new EditCartRequest();
            if (mApplication.isLogin()) {
                String type = "1";
                request.setType(type);
                request.setId(mApplication.getAccountId());
            } else {
                String type = "2";
                request.setType(type);

                request.setId(mApplication.getCartToekn());
            }

            request.setProductId(mProductId);
            // The count is the full new quantity computed by getCount, not an increment.
            request.setCount(count + "");

            try {
                return mApplication.client.execute(request);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(BaseResponse result) {
            super.onPostExecute(result);
            showLoadingDialog(false, null);
            if (result == null) {
                showToast("亲，您的网络不给力哦~");
            } else {
                if (result.getStatus() != 1) {
                    showToast(getResponMsg(result.getStatus()));
                } else {
                    EditCartResponse response = new Gson().fromJson(result.getParams(),
                            EditCartResponse.class);
                    if (ResponseUtils.isOk(response, SearchResultActivity.this)) {
                        // The fly animation runs only after the server accepts the change; its end
                        // callback reloads the cart to update the badge.
                        moveToCart(mMoveImg);
                    } else {
                        // Falls back to a message looked up from the error code when the server
                        // sends no error text.
                        if(StringUtils.isEmpty(response.getErrorMessage())){
                            showToast(ErrMsgUtil.getEditCartErr(response.getErrorCode()));
                        }else{
                            showToast(response.getErrorMessage());
                        }

                    }
                }

            }

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading the cart on each resume keeps the badge current after returning from the
        // detail or cart screens.
        setCart();
        MobclickAgent.onPageStart("SearchResult");
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchResult");
        MobclickAgent.onPause(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchResult_cartLo:
            case R.id.searchResult_cartImg:
                // Both cart views open the main screen on tab 3 and close this screen.
                Intent intent = new Intent(this, TabMainActivity.class);
                intent.putExtra("tab", 3);
                startActivity(intent);
                finish();
                break;
            case R.id.indexErr_load:
                setData();
                break;
            case R.id.searchResult_back:
                finish();
                break;
            case R.id.searchResult_search:
                if (TextUtils.isEmpty(mSearchEt.getText().toString().trim())) {
                    return;
                }
                mPage = 1;
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchEt.getWindowToken(), 0);
                if (adapter != null) {
                    adapter.removeAllItems();
                }
                setData();

                break;
            case R.id.rank_priceLo:
            case R.id.rank_default:
            case R.id.rank_sale:
                resetDataBySeq(v.getId());
                break;
            case R.id.searchItem_cart:
                // The cart button's tag holds its grid position as a string; the position also
                // picks the animation offsets through its parity in moveToCart.
                mPos = Integer.parseInt((String) v.getTag());
                ActivitiesProductInfo info = (ActivitiesProductInfo) mGridView.getAdapter().getItem(mPos);
                productId = info.getProductId();
                if(mMoveImg == null){
                    mMoveImg = (ImageView) findViewById(R.id.searchResult_translateImg);
                }
                // The product image is loaded into the floating view before the request, so it is
                // ready when moveToCart animates it.
                mApplication.imgLoader.displayImage(info.getImage(), mMoveImg, BitmapUtil.getBitmapConfig());
                ((View) v.getParent()).getLocationInWindow(mLocation); // 把view在窗口中的位置放到int数组[0]和int数组[1]中。
                // mPos, productId and mLocation all have to be set before this call, because
                // addCart, EditCartrTask and moveToCart read them later.
                addCart();
                break;
            case R.id.searchResult_scrollTopView:
                // Jumps straight to the top and hides the button, while the status view below
                // scrolls there smoothly.
                mGridView.setSelection(0);
                mTopView.setVisibility(View.GONE);
                break;
            case R.id.searchResult_scrollStatusView:
                mGridView.setSelection(0);
                mGridView.smoothScrollToPosition(0);

                mTopView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
    /**
     * Exactly one of the three labels is selected, and price arrows only when sorting by price:
     * seqType "1" selects the down arrow, any other value the up arrow.
     */
    private void refreshSeqBar(SeqInfo value){
        if(value.seqCond.equals("1")){
            rankDefTv.setSelected(true);
            rankSaleTv.setSelected(false);
            rankPriceTv.setSelected(false);
            rankPriceDnV.setSelected(false);
            rankPriceUpV.setSelected(false);
        }else if(value.seqCond.equals("2")){
            rankDefTv.setSelected(false);
            rankSaleTv.setSelected(true);
            rankPriceTv.setSelected(false);
            rankPriceDnV.setSelected(false);
            rankPriceUpV.setSelected(false);
        }else{
            rankDefTv.setSelected(false);
            rankSaleTv.setSelected(false);
            rankPriceTv.setSelected(true);
            if(value.seqType.equals("1")){
                rankPriceDnV.setSelected(true);
                rankPriceUpV.setSelected(false);
            }else{
                rankPriceDnV.setSelected(false);
                rankPriceUpV.setSelected(true);
            }
        }
    }
    /**
     * Builds the new order from the tapped view and keeps the old seqType. Price taps toggle the
     * direction when price is already active and otherwise start at "2"; for example, default,
     * then price gives ("3","2"), and price again gives ("3","1"). It relies on seqInfo having
     * been set in onCreate.
     */
    private void resetDataBySeq(int cond){
        SeqInfo oldValue = seqInfo;
        SeqInfo value = new SeqInfo("1","1");
        if(oldValue != null){
            value.seqType = oldValue.seqType;
        }
        switch (cond) {
            case R.id.rank_default:
                break;
            case R.id.rank_sale:
                value.seqCond = "2";
                break;
            default:
                value.seqCond = "3";
                if(oldValue.seqCond.equals("3")){
                    if(value.seqType.equals("2")){
                        value.seqType = "1";
                    }else{
                        value.seqType = "2";
                    }
                }else{
                    value.seqType = "2";
                }
                break;
        }
        // Re-tapping the active default or sales label does nothing, while every price tap reloads
        // because it flips direction; the values are copied into the existing seqInfo object.
        if(value.seqCond.equals("3")
                || !value.seqCond.equals(oldValue.seqCond)){
            seqInfo.seqCond = value.seqCond;
            seqInfo.seqType = value.seqType;
            refreshSeqBar(seqInfo);
            showloading(true);
            mPage = 1;
            setData();
        }
    }
    private void setAdapter(SearchDoResponse response, String word) {
        // An empty page 1 shows the empty view and stops; an empty later page falls through, so
        // paging ends with mHasMore false.
        int cnt = response.getResultList().size();
        if (cnt == 0 && showEmpty(true)) {
            return;
        }
        // A page shorter than PAGE_COUNT is the last one; for example, 45 hits arrive as 20, 20
        // and 5, and the page of 5 stops paging.
        if (cnt < PAGE_COUNT) {
            mHasMore = false;
        } else {
            mHasMore = true;
        }
        if (mPage == 1) {
            // Page 1 creates a fresh adapter for the new query or order; a non-numeric total count
            // throws NumberFormatException here.
            mTotal = Integer.parseInt(response.getTotalCount());
            mGridView.setHasMoreItems(true);
            adapter = new SearchResultAdapter(this, word);
            mGridView.setAdapter(adapter);
            mTotalCnt.setText(response.getTotalCount());
            showEmpty(false);
        }
        mPage++;
        mGridView.onFinishLoading(mHasMore, response.getResultList());
    }

    /**
     * Sums the string quantities of every cart line; a non-numeric count throws
     * NumberFormatException.
     */
    public int getCartAmount(List<OrderProductInfo> list){
        int countSize = 0;
        for (OrderProductInfo osi :list){
            int count = Integer.valueOf(osi.getCount());
            countSize = countSize + count;
        }
        return countSize;
    }
    
    
    /**
     * Tracks whether the sort bar is on screen, so each animation starts only when the state
     * actually changes.
     */
    private boolean isShow = true;
    private int previousFirstItem = 0;
    private void showAnim() {
        if (!isShow) {
            isShow = true;
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("translationY", 0);
            ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(rankLo, pvhY).setDuration(200);
            anim.start();
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    private void hideAnim() {
        if (isShow) {
            isShow = false;
            // Slides the sort bar up by its own height, moving it fully off screen.
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("translationY", 0 - rankLo.getHeight());
            ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(rankLo, pvhY).setDuration(200);
            anim.start();
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }
    class MyScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // The last visible index, capped at mTotal + 2, minus the two leading cells gives the
            // shown position; for example, with first 4, count 8 and mTotal 100 it is 10, and with
            // first 0, count 7 and mTotal 5 it is 5.
            mCnt = (firstVisibleItem + visibleItemCount >= mTotal+ 2 ? mTotal + 2 : firstVisibleItem + visibleItemCount);
            if (mCnt >= 2) {
                mCnt -= 2;
            }
            mCurPos.setText(String.valueOf(mCnt));
            // The status view appears once the position reaches 11 or 12 and is hidden again below
            // 11.
            if (mCnt == 11 || mCnt == 12) {
                mStatusView.setVisibility(View.VISIBLE);
                mTopView.setVisibility(View.GONE);
            } else if (mCnt < 11) {
                mStatusView.setVisibility(View.GONE);
            }
            // Scrolling down past the first row hides the sort bar, and any scroll back up shows
            // it again.
            if (previousFirstItem < firstVisibleItem) {
                if (firstVisibleItem > 1) {
                    hideAnim();
                }
            } else if (previousFirstItem > firstVisibleItem) {
                showAnim();

            }
            previousFirstItem = firstVisibleItem;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // State 1 is SCROLL_STATE_TOUCH_SCROLL and 0 is SCROLL_STATE_IDLE; dragging swaps the
            // top button for the status view, and coming to rest away from the top past position
            // 10 shows the top button.
            if (scrollState == 1) {
                mTopView.setVisibility(View.GONE);
                if (mCnt > 10) {
                    mStatusView.setVisibility(View.VISIBLE);
                }
            } else if (scrollState == 0) {
                mStatusView.setVisibility(View.GONE);
                if (view.getFirstVisiblePosition() > 0 && mCnt > 10) {
                    mTopView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Converts dp to pixels for the current density, truncating; at density 2.0, dp2px(10) is 20.
     */
    private int dp2px(int dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,getResources().getDisplayMetrics());
    }

    private void moveToCart(View v){
        if(mAnimStarted) return;
        mAnimStarted = true;
        Rect frame = new Rect();
        // frame.top is taken as the status bar height and subtracted from both the start and the
        // end y, so both points share the same origin.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        mLocation[1] -= statusBarHeight;
        int end[] = new int[2];
        cartIconView.getLocationInWindow(end);
        end[1] -= statusBarHeight;
        PointF start;
        PointF top;
        // Even positions use larger offsets than odd ones. At density 2, with mLocation (100, 500)
        // and a status bar of 50, an even item starts at (120, 576) and peaks at (210, 480).
        if(mPos % 2 == 0){
            start = new PointF(mLocation[0] + dp2px(10), (mLocation[1] + dp2px(63)));
            top = new PointF(mLocation[0] + dp2px(55), mLocation[1] + dp2px(15));
        } else {
            start = new PointF(mLocation[0], (mLocation[1] + dp2px(63)));
            top = new PointF(mLocation[0] + dp2px(15), mLocation[1] + dp2px(15));
        }
        // The path ends slightly up and left of the cart icon's window position; the animation
        // callback reloads the cart and re-enables animations.
        PointF last = new PointF(end[0] - dp2px(5), end[1] - dp2px(2));
        PointF[] points = new PointF[]{start, top, last};
        GoCartAnim anim = new GoCartAnim(this, v, points);
        anim.startAnim(new GoCartAnim.AnimEndCallback() {
            @Override
            public void animEnd() {
                setCart();
                mAnimStarted = false;
            }
        });
    }
}
