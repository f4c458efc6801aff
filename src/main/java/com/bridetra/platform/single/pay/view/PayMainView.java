/*
 * Shows the payment screen for one purchased item and sends the user on to the chosen payment
 * flow. initData reads the item and carrier data from the incoming Intent, builds a PayOrder, and
 * gets a ChannelViewValue either from the Intent (isStill) or from a ChannelFactory; that value's
 * view type then picks the path. On the list path initChannelListView filters the factory's
 * channel order against the configured channels and fills up to six rows, and row taps go through
 * dispatchPayChannel to the payBy methods. On the still path initByViewType forwards straight to a
 * sub-flow, shows an SMS tip or mdo confirm pane, or builds a channel picker whose tagged buttons
 * come back to onClick. payOrder, channelValue, propsInfo and the discount fields are shared by
 * all of these steps, and onward moves go through the UIManager container's controller or through
 * HttpClient requests.
 */
package com.bridetra.platform.single.pay.view;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bridetra.platform.single.config.ConfigManager;
import com.bridetra.platform.single.config.TelecomInfo;
import com.bridetra.platform.single.enums.EventType;
import com.bridetra.platform.single.enums.ViewType;
import com.bridetra.platform.single.constant.channel.ChannelFactory;
import com.bridetra.platform.single.item.DKCMGBData;
import com.bridetra.platform.single.item.DKCMMMData;
import com.bridetra.platform.single.item.DKCMMdoData;
import com.bridetra.platform.single.item.DKCMYBKData;
import com.bridetra.platform.single.item.GamePropsInfo;
import com.bridetra.platform.single.manager.UIManager;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.NetworkUtil;
import com.bridetra.platform.single.order.PayOrder;
import com.bridetra.platform.single.pay.model.ChannelViewValue;
import com.bridetra.platform.single.pay.model.ConfirmParams;
import com.bridetra.platform.single.request.RequestParamBuilder;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.ui.DKContainerActivity;
import com.bridetra.platform.single.util.ClickUtil;
import com.bridetra.platform.single.util.FormatUtil;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.PhoneUtil;
import com.bridetra.platform.single.util.PreferenceUtil;
import com.bridetra.platform.single.util.ResourceUtil;
import com.bridetra.platform.single.util.StringUtil;
import com.bridetra.platform.single.util.ToastUtil;
import com.bridetra.platform.single.util.ViewRegistry;
import com.bridetra.platform.single.util.WechatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付分发界面
 */
public class PayMainView extends BasePayView {

    private Button closeButton;

    private Button cancelButton;

    private Button payButton;

    private TextView otherPayMethodText;

    private TextView goodsNameText;

    private TextView goodsPriceText;

    private TextView gameNameText;

    private ViewStub thirdPartStub;

    private ViewStub smsTipStub;

    private TextView tipText;

    /**
     * Set by whichever of showSmsPayView or showMdoConfirmView ran; onClick compares the clicked
     * view to it by identity to take the confirm path.
     */
    Button confirmButton;
    private TextView warningText;

    private LinearLayout payContainer;

    private View dropdownView;

    private PopupWindow popupWindow;

    private TextView titleText;
    TextView phoneText;
    TextView phone2Text;
    TextView loadMoreText;
    private Button okButton;
    private Button backButton;
    private TextView recentPayMethodText;
    private LinearLayout mainLayout;
    private TableLayout recentPayTable;
    private TableLayout otherPayTable;

    private LinearLayout recentPayLayout;
    private LinearLayout otherPayLayout;

    /**
     * True when the caller already chose a channel value and passes it in the Intent; initData
     * then reads it from there and runs initByViewType instead of building the channel list.
     */
    private boolean isStill = false;

    View.OnClickListener clickListener = null;
    private Logger logger = Logger.getLogger(getClass().getName());
    boolean payDone = false;
    /**
     * Set once showSmsPayView has inflated the SMS tip stub.
     */
    boolean smsTipShown = false;

    /**
     * Groups the views of one channel row so updateOtherPayItem can fill them without further
     * lookups.
     */
    class PayItemHolder {
        RelativeLayout itemLayout;
        ImageView icon;
        TextView nameText;
        TextView priceText;
        TextView discountText;
    }

    /**
     * Channel names in the order the ChannelFactory returns them; set only on the non-still path,
     * and initChannelListView keeps this order when filtering.
     */
    private String[] payChannelArray;

    GamePropsInfo propsInfo;
    private DKCMMdoData cmMdoData;
    private DKCMMMData cmMmData;
    private DKCMGBData cmGbData;
    private DKCMYBKData cmYbkData;
    private PayOrder payOrder;
    /**
     * Decides the view type and carries the SMS, third-party, pay and yeepay info; read from the
     * Intent when isStill, otherwise built by ChannelFactory.
     */
    ChannelViewValue channelValue;

    /**
     * Channels shown in the pay1 to pay6 rows, in factory order; the row click handlers index into
     * this field at click time.
     */
    List<String> channelList;

    /**
     * 是否有支付宝或微信支付优惠
     */
    private boolean hasDiscount;
    /**
     * Discount values kept as text; the exact string "1.00" means no discount, and the checks in
     * this class compare against that text, not a number.
     */
    private String alipayDiscount = "1.00";
    private String tencentDiscount;

    /**
     * The Intent given to initData, kept so dispatchPayChannel can forward it to the SMS view with
     * the item data still attached.
     */
    private Intent intent;

    /**
     * Lets the first confirm tap skip the repeat-click timing check.
     */
    private boolean firstClick = true;

    DKContainerActivity activity;
    Context context;

    /**
     * The context must be a DKContainerActivity, since it is cast to one here; the view also
     * registers itself as ViewRegistry.currentView when created.
     */
    public PayMainView(Context context, boolean isStill) {
        super(context);
        activity = (DKContainerActivity) context;
        this.isStill = isStill;
        ViewRegistry.currentView = this;
        this.context = context;
    }

    /**
     * Cleared by initData for VT_PayMainOtherView before initChannelListView reads it to decide
     * whether phone_sms joins the available channels.
     */
    private boolean smsEnabled = true;

    private RelativeLayout discountLayout;
    /**
     * Channel names from ConfigManager; on the list path it may gain phone_sms, and updatePayItem
     * reads it to decide whether prices show.
     */
    private List<String> availableChannels = null;

    /**
     * Looked up at the end of initData, after either init path has run.
     */
    RelativeLayout hintContainer;

    /**
     * Shows a loading message and posts the quick-pay binding request; what happens with the reply
     * is up to BindingListListener, which is given this view.
     */
    private void queryBindingList() {
        UIManager.getInstance().getContainer().getController()
                .showLoading("正在载入,请稍等...");
        String params = RequestParamBuilder.getInstance().buildQuickpayBindingParams();
        HttpClient.getInstance()
                .sendRequest("https://pay.service.example/standalone/getQuickpayBindinglist",
                        135, params, new BindingListListener(this));
    }

    /**
     * Fills one list row for a channel: icon, name and price. With a discount present, the price
     * line first shows the full price if alipay or tencentmm in channelList has a discount other
     * than "1.00", and is hidden when WeChat is missing while tencentmm is configured, or when
     * neither discount channel is configured. The channel branch then puts the discounted amount
     * on a discounted alipay or tencentmm row and hides the price for quickpay, gamecard and
     * yeepay; phone_sms keeps the state from the first step.
     */
    private void updatePayItem(View item, String channel) {
        item.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) item.findViewById(findId("payicon"));
        TextView payNameText = (TextView) item.findViewById(ResourceUtil.getId(context, "payname"));
        TextView discountPriceText = (TextView) item.findViewById(ResourceUtil.getId(context, "discount"));
        TextView priceText = (TextView) item.findViewById(ResourceUtil.getId(context, "price"));
        if (hasDiscount) {
            if (availableChannels.contains("alipay") || availableChannels.contains("tencentmm")) {
                // The WeChat check only matters when tencentmm is configured; without tencentmm
                // this branch is always taken.
                if ((WechatUtil.isWechatAvailable(viewContext)) || !availableChannels.contains("tencentmm")) {
                    if ((channelList.contains("alipay") && !"1.00".equals(alipayDiscount))
                            || (channelList.contains("tencentmm") && !"1.00"
                            .equals(tencentDiscount))) {
                        priceText.setText("¥ " + payOrder.getPrice());
                        priceText.setVisibility(View.VISIBLE);
                    }
                } else {
                    priceText.setVisibility(View.INVISIBLE);
                }
            } else {
                priceText.setVisibility(View.INVISIBLE);
            }
        }
        // The discount label starts hidden and only the discounted alipay or tencentmm branches
        // show it, so a refilled row does not keep an old label.
        discountPriceText.setVisibility(View.INVISIBLE);
        if ("alipay".equals(channel)) {
            imageView.setBackgroundResource(ResourceUtil.getDrawableId(context, "pay_other_alipay_icon"));
            payNameText.setText("支付宝");
            if (hasDiscount && !"1.00".equals(alipayDiscount)) {
                priceText.setText("¥ "
                        + StringUtil.applyDiscount(payOrder.getPrice(), alipayDiscount));
                discountPriceText.setText(StringUtil.formatDiscount(alipayDiscount));
                discountPriceText.setVisibility(View.VISIBLE);
            }
        } else if ("tencentmm".equals(channel)) {
            imageView.setBackgroundResource(ResourceUtil.getDrawableId(context, "pay_other_tencentmm_icon"));
            payNameText.setText("微信支付");
            if (hasDiscount && !"1.00".equals(tencentDiscount)) {
                priceText.setText("¥ "
                        + StringUtil.applyDiscount(payOrder.getPrice(), tencentDiscount));
                discountPriceText.setText(StringUtil.formatDiscount(tencentDiscount));
                discountPriceText.setVisibility(View.VISIBLE);
            }
        } else if ("phone_sms".equals(channel)) {
            imageView.setBackgroundResource(ResourceUtil.getDrawableId(context, "pay_other_message_icon"));
            payNameText.setText("话费支付");
        } else if ("quickpay".equals(channel)) {
            priceText.setVisibility(View.INVISIBLE);
            imageView.setBackgroundResource(ResourceUtil.getDrawableId(context, "pay_other_quickpay_icon"));
            payNameText.setText("一键支付");
        } else if ("gamecard".equals(channel)) {
            priceText.setVisibility(View.INVISIBLE);
            imageView.setBackgroundResource(ResourceUtil.getDrawableId(context, "pay_other_gamecard_icon"));
            payNameText.setText("游戏卡");
        } else if ("yeepay".equals(channel)) {
            priceText.setVisibility(View.INVISIBLE);
            imageView.setBackgroundResource(ResourceUtil.getDrawableId(context, "pay_other_yeepay_icon"));
            payNameText.setText("充值卡");
        }
    }

    /**
     * Fills a holder row like updatePayItem, but with any discount present it shows the full price
     * first and then applies the alipay or tencentmm discount text to that channel's row, even
     * when that channel's own text is "1.00".
     */
    private void updateOtherPayItem(String channel, PayItemHolder holder) {
        if (hasDiscount) {
            holder.priceText.setText("¥ " + payOrder.getPrice());
            holder.priceText.setVisibility(View.VISIBLE);
        }
        holder.discountText.setVisibility(View.INVISIBLE);
        if ("alipay".equals(channel)) {
            holder.icon.setBackgroundResource(ResourceUtil.getDrawableId(context, "pay_other_alipay_icon"));
            holder.nameText.setText("支付宝");
            if (hasDiscount) {
                holder.priceText.setText("¥ "
                        + StringUtil.applyDiscount(payOrder.getPrice(), alipayDiscount));
                holder.discountText.setText(StringUtil.formatDiscount(alipayDiscount));
                holder.discountText.setVisibility(View.VISIBLE);
            }
        } else if ("tencentmm".equals(channel)) {
            holder.icon.setBackgroundResource(ResourceUtil.getDrawableId(context, "pay_other_tencentmm_icon"));
            holder.nameText.setText("微信支付");
            if (hasDiscount) {
                holder.priceText.setText("¥ "
                        + StringUtil.applyDiscount(payOrder.getPrice(), tencentDiscount));
                holder.discountText.setText(StringUtil.formatDiscount(tencentDiscount));
                holder.discountText.setVisibility(View.VISIBLE);
            }
        } else if ("phone_sms".equals(channel)) {
            Log.d("xxx", "话费支付");
            holder.icon.setBackgroundResource(ResourceUtil.getDrawableId(context, "pay_other_message_icon"));
            holder.nameText.setText("话费支付");
        } else if ("quickpay".equals(channel)) {
            holder.icon.setBackgroundResource(ResourceUtil.getDrawableId(context, "pay_other_quickpay_icon"));
            holder.nameText.setText("一键支付");
        } else if ("gamecard".equals(channel)) {
            holder.icon.setBackgroundResource(ResourceUtil.getDrawableId(context, "pay_other_gamecard_icon"));
            holder.nameText.setText("游戏卡");
        } else if ("yeepay".equals(channel)) {
            holder.icon.setBackgroundResource(ResourceUtil.getDrawableId(context, "pay_other_yeepay_icon"));
            holder.nameText.setText("充值卡");
        }

    }

    /**
     * Builds the two-section channel picker. At most one channel, the last one paid successfully,
     * moves to the recent section and is removed from the given list, which then fills the other
     * section. With no recent match the recent section is hidden and the other section gets the
     * select-payment heading. The given list is changed in place.
     */
    private void showPayChannels(List<String> channelList) {
        recentPayMethodText = (TextView) findView(findId("dkTxtRecentPaymethod"));
        otherPayMethodText = (TextView) findView(findId("dkTxtOtherPaymethod"));

        recentPayLayout = (LinearLayout) findView(findId("pay_recent_linearlayout"));
        otherPayLayout = (LinearLayout) findView(findId("pay_other_linearlayout"));
        otherPayLayout.setVisibility(View.VISIBLE);

        recentPayTable = (TableLayout) findView(findId("pay_recent_tablelayout"));
        otherPayTable = (TableLayout) findView(findId("pay_other_tablelayout"));

        List<String> recentChannelList = new ArrayList<String>();
        // Must run before the lists are filled, so the moved channel is not listed in both
        // sections.
        moveLastSuccessChannel(recentChannelList, channelList);
        if (recentChannelList.isEmpty()) {
            recentPayLayout.setVisibility(View.GONE);
            otherPayMethodText.setText("选择支付方式");
            addPayItems(channelList, otherPayLayout);
        } else {
            addPayItems(recentChannelList, recentPayLayout);
            addPayItems(channelList, otherPayLayout);
        }
    }

    /**
     * Fills the prebuilt rows include_id1, include_id2 and so on inside the given layout, one per
     * channel in order, so the layout needs at least as many of these rows as there are channels.
     * Row N shows the drawable pay_other_<channel>_icon and the string channel_<channel>; its main
     * button is tagged with the channel and routes to onClick, which reads the tag.
     */
    private void addPayItems(List<String> channelList, LinearLayout linearLayout) {

        for (int i = 1; i <= channelList.size(); i++) {
            String channel = channelList.get(i - 1);
            View item = linearLayout.findViewById(ResourceUtil.getId(viewContext, "include_id"
                    + i));
            item.setVisibility(View.VISIBLE);
            int imgId = ResourceUtil.getDrawableId(viewContext, "pay_other_" + channel + "_icon");
            int titleId = ResourceUtil.getStringId(viewContext, "channel_" + channel);
            // A zero id from either lookup is treated as missing; the row stays visible but
            // unfilled and gets no click handler.
            if (imgId == 0 || titleId == 0) {
                continue;
            }
            ImageView img = (ImageView) item.findViewById(ResourceUtil.getId(viewContext, "item_img"));
            img.setImageResource(imgId);
            TextView cardPayName = (TextView) item.findViewById(ResourceUtil.getId(viewContext,
                    "item_name"));
            cardPayName.setText(titleId);
            Button buttonMain = (Button) item.findViewById(ResourceUtil.getId(viewContext, "item_main"));
            buttonMain.setTag(channel);
            buttonMain.setOnClickListener(this);

            // Without WeChat the tencentmm row stays listed but shows the disabled icon and
            // ignores taps.
            if (!WechatUtil.isWechatAvailable(viewContext) && ("tencentmm".equals(channel))) {
                img.setImageResource(ResourceUtil.getDrawableId(viewContext, "pay_other_tencentmm_icon_unable"));
                buttonMain.setClickable(false);
            }
        }
    }

    /**
     * Lays channels out in a grid built at run time, three columns when SCREEN_ORIENT is 0 and two
     * otherwise, inflating one dk_new_payment_item per channel.
     */
    private void addPayItemTable(List<String> channelList, TableLayout tableLayout) {
        int columnCount = 0;
        if (DKSingleSDKSettings.SCREEN_ORIENT == 0) {
            columnCount = 3;
        } else {
            columnCount = 2;
        }
        // The row count rounds up: 7 channels in 3 columns gives 7 % 3 = 1, so 7 / 3 + 1 = 3 rows.
        int rowCount = channelList.size() % columnCount == 0 ? channelList.size() / columnCount : channelList
                .size() / columnCount + 1;
        for (int i = 0; i < rowCount; i++) {
            TableRow tableRow = new TableRow(viewContext);
            // The last row gets only the remainder: for 7 channels and row i = 2, 7 - 6 = 1 cell;
            // full rows get columnCount cells.
            int cellCount = channelList.size() - columnCount * i < columnCount ? channelList.size() - columnCount * i
                    : columnCount;
            for (int col = 0; col < cellCount; col++) {
                String channel = channelList.get(columnCount * i + col);
                View view = LayoutInflater.from(viewContext).inflate(
                        ResourceUtil.getLayoutId(viewContext, "dk_new_payment_item"), null, false);
                int imgId = ResourceUtil.getDrawableId(viewContext, "pay_other_" + channel + "_icon");
                int titleId = ResourceUtil.getStringId(viewContext, "channel_" + channel);
                // With missing resources the inflated cell is still added to the row, just without
                // icon, name or click handler.
                if (imgId != 0 && titleId != 0) {
                    ImageView img = (ImageView) view.findViewById(ResourceUtil.getId(viewContext, "item_img"));
                    img.setImageResource(imgId);
                    TextView cardPayName = (TextView) view.findViewById(ResourceUtil.getId(viewContext,
                            "item_name"));
                    cardPayName.setText(titleId);
                    Button buttonMain = (Button) view
                            .findViewById(ResourceUtil.getId(viewContext, "item_main"));
                    buttonMain.setTag(channel);
                    buttonMain.setOnClickListener(this);
                }
                tableRow.addView(view);
            }
            tableLayout.addView(tableRow);
        }
    }

    // 将上次支付成功的方式从当前列表移到最近使用列表
    private void moveLastSuccessChannel(List<String> recentChannelList,
                                        List<String> currentChannelList) {
        // Reads the channel saved under share_last_thirdpay_success; only a non-empty value equal
        // to an entry of the current list is moved, so the recent list gets at most one item.
        String lastChannel = PreferenceUtil.getInstance(viewContext).getString("share_last_thirdpay_success");
        if (!"".equals(lastChannel)) {
            String matched = null;

            for (String channel : currentChannelList) {
                if (channel.equals(lastChannel)) {
                    matched = channel;
                    break;
                }
            }
            if (matched != null) {
                recentChannelList.add(matched);
                currentChannelList.remove(matched);
            }
        }
    }

    /**
     * Builds the non-still list screen. Channel order comes from payChannelArray, narrowed by
     * retainAll to the names in availableChannels, so config decides which channels appear and the
     * factory decides their order. Discounts are read next, rows pay1 to pay3 are filled at once,
     * and pay4 to pay6 only when the load-more text is tapped.
     */
    private void initChannelListView() {
        initTitleBar();
        initBottomBar();
        // Both bars are hidden right after their init for this screen.
        titleBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        availableChannels = ConfigManager.getInstance(viewContext).getPayChannels();
        if (smsEnabled) {
            // phone_sms is appended to the list ConfigManager returned, so it passes the retainAll
            // filter below.
            availableChannels.add("phone_sms");
        }
        channelList = new ArrayList<String>();
        List<String> orderedChannels = new ArrayList<String>();
        // If iterating payChannelArray throws, for instance when it is null, the exception is
        // printed and channelList stays the empty list created above.
        try {
            for (String channel : payChannelArray) {
                orderedChannels.add(channel);
            }
            orderedChannels.retainAll(availableChannels);
            channelList = orderedChannels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        logger.debug("retainAll:" + channelList);
        alipayDiscount = ConfigManager.getInstance(viewContext).getAlipayDiscount();
        tencentDiscount = ConfigManager.getInstance(viewContext).getTencentmmDiscount();
        // A discount text that is not a valid number, or any run without network, falls back to
        // "1.00", which the "1.00" checks read as no discount.
        if (!StringUtil.isValidNumber(alipayDiscount) || !NetworkUtil.isNetworkAvailable(context)) {
            alipayDiscount = "1.00";
        }

        if (!StringUtil.isValidNumber(tencentDiscount) || !NetworkUtil.isNetworkAvailable(context)) {
            tencentDiscount = "1.00";
        }

        hasDiscount = false;

        logger.debug("alipayDiscount:" + alipayDiscount + " tencentmmDiscount"
                + tencentDiscount);

        // hasDiscount is true when either text differs from "1.00"; alipay "0.90" with tencentmm
        // "1.00" sets it.
        if (!"1.00".equals(alipayDiscount) || !"1.00".equals(tencentDiscount)) {
            hasDiscount = true;
        }
        // Channels are removed after the discounts are read, so hasDiscount can stay true when the
        // discounted channel is no longer listed.
        if (!channelValue.isYeepayEnabled()) {
            if (channelList.contains("yeepay")) {
                channelList.remove("yeepay");
            }
        }
        if ((!WechatUtil.isWechatAvailable(viewContext))) {
            if (channelList.contains("tencentmm")) {
                channelList.remove("tencentmm");
            }
        }

        setScrollable(true);

        if (DKSingleSDKSettings.SCREEN_ORIENT == 0) {
            titleBar.setVisibility(View.GONE);
        }

        logger.debug("retainAll:" + channelList);
        // The third-party stub must be inflated before its child views are looked up below.
        thirdPartStub = (ViewStub) findView(findId("dkPayThirdPart"));
        thirdPartStub.inflate();

        goodsNameText = (TextView) findView(findId("dkTxtGoodsName"));
        goodsPriceText = (TextView) findView(findId("dkTxtGoodsPrice"));
        loadMoreText = (TextView) findView(findId("loadmore"));
        phoneText = (TextView) findView(findId("phone"));
        phone2Text = (TextView) findView(findId("phone2"));
        discountLayout = (RelativeLayout) findView(findId("pay_discount_layout"));
        // pay4 to pay6 are kept for the load-more listener. pay1 to pay3 are looked up by name in
        // the loops below.
        View pay4 = findView(findId("pay4"));
        View pay5 = findView(findId("pay5"));
        View pay6 = findView(findId("pay6"));

        // Up to three channels fit without load-more: the first row gets the top background and,
        // with two or three channels, the last row gets the bottom background; a single channel
        // gets only the top background.
        if (channelList.size() <= 3) {
            loadMoreText.setVisibility(View.GONE);
            for (int i = 1; i <= channelList.size(); i++) {
                View item = findView(findId("pay" + i));
                if (i == 1) {
                    item.setBackgroundResource(ResourceUtil.getDrawableId(context,
                            "btn_background_pay_selector_top"));
                }
                if (i != 1) {
                    if (i == channelList.size()) {
                        item.setBackgroundResource(ResourceUtil.getDrawableId(context,
                                "btn_background_pay_selector_bottom"));
                    }
                }
                updatePayItem(item, channelList.get(i - 1));
                // index is copied into a final local for the click handler; the channel itself is
                // read from channelList when the row is clicked.
                final int index = i;
                item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dispatchPayChannel(channelList.get(index - 1));
                    }
                });
            }
        } else {
            // With more than three channels only the first three rows are filled now and the
            // load-more text stays visible.
            for (int i = 1; i <= 3; i++) {
                View item = findView(findId("pay" + i));
                if (i == 1) {
                    item.setBackgroundResource(ResourceUtil.getDrawableId(context,
                            "btn_background_pay_selector_top"));
                }
                updatePayItem(item, channelList.get(i - 1));
                final int index = i;
                item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dispatchPayChannel(channelList.get(index - 1));
                    }
                });
            }
        }

        loadMoreText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 展开第4个及之后的支付方式
                View[] moreItems = {pay4, pay5, pay6};
                // Fills pay4 to pay6 from the fourth channel on and stops after three extra rows:
                // with 5 channels i runs 3 and 4, filling pay4 and pay5; with 8 channels i runs 3,
                // 4, 5 and channels 7 and 8 are not shown.
                for (int i = 3; i < channelList.size() && i - 3 < moreItems.length; i++) {
                    final String channel = channelList.get(i);
                    updatePayItem(moreItems[i - 3], channel);
                    moreItems[i - 3].setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View item) {
                            dispatchPayChannel(channel);
                        }
                    });
                }
                // Hidden after one tap, so the extra rows are filled only once.
                loadMoreText.setVisibility(View.GONE);
            }
        });

        if (propsInfo != null) {
            goodsNameText.setText(propsInfo.getTitle());
            // The layout text of the price view is used as the format pattern and the price is
            // inserted into it.
            goodsPriceText.setText(String.format(goodsPriceText.getText().toString(),
                    propsInfo.getPrice()));
        }

        otherPayMethodText = (TextView) findView(findId("dkTxtOtherPaymethod"));
        otherPayMethodText.setText("选择支付方式");
    }

    /**
     * Handles the still path, where the view type of the passed channel value picks the next
     * screen. CMGB and CMMM forward the order and channel value as events with request code 0.
     * VT_PayMainOtherView first tries the last successful channel and otherwise offers the
     * configured channels; the SMS, WoShop, WoRead and YBK types show a confirm pane whose button
     * is handled in onClick.
     */
    private void initByViewType() {
        logger.debug("DKPaycenterMainView viewType = " + viewType);
        mainLayout = (LinearLayout) findView(findId("dkMainViewLayout"));
        initTitleBar();
        initBottomBar();
        // Defaults the order's channel to the channel value's; later branches may overwrite it.
        payOrder.setPayChannel(channelValue.getChannel());
        // 根据viewType跳转到对应的支付界面
        if (viewType == ViewType.VT_PayCMGBView) {
            Intent intent = new Intent();
            intent.putExtra("order", payOrder);
            intent.putExtra("channel_view_value", channelValue);
            setTitleBarVisible(false);
            setBottomBarVisible(false);
            UIManager.getInstance()
                    .getContainer()
                    .getController()
                    .sendEvent(ViewType.VT_PayCMGBView, EventType.ET_GOCMGBView, intent,
                            0);
        } else if (viewType == ViewType.VT_PayCMMMView) {
            Intent intent = new Intent();
            intent.putExtra("order", payOrder);
            intent.putExtra("channel_view_value", channelValue);
            setTitleBarVisible(false);
            setBottomBarVisible(false);
            UIManager.getInstance()
                    .getContainer()
                    .getController()
                    .sendEvent(ViewType.VT_PayCMMMView, EventType.ET_GOCMMMView, intent,
                            0);
        } else if (viewType == ViewType.VT_PayMainOtherView) {
            String key = PreferenceUtil.getInstance(viewContext).getString(
                    "share_last_thirdpay_success");
            // A last success of alipay jumps straight to Alipay with the current order, without
            // the pricing and tagging done in payByAlipay.
            if (key.equals("alipay")) {
                setTitleBarVisible(false);
                setBottomBarVisible(false);
                payOrder.setPayChannel("alipay");
                UIManager.getInstance().getContainer()
                        .getController()
                        .sendEvent(viewType, EventType.ET_GOAlipayView, payOrder,
                                getRequestCode());
            } else {
                if (key.equals("quickpay")) {
                    // 如果不是转自其他渠道，而且支付记录不为空, 直接跳转快捷支付快捷显示界面
                    if (!isStill && !"".equals(PreferenceUtil.getInstance(viewContext).getString("display"))) {
                        Intent intent = new Intent();
                        intent.putExtra("cp_to_bridetra_data", propsInfo);
                        intent.putExtra("channel_view_value", channelValue);
                        setTitleBarVisible(false);
                        setBottomBarVisible(false);
                        UIManager.getInstance().getContainer().getController()
                                .showView(ViewType.VT_PayQuickpayDefaultView, intent);
                        return;
                    }
                } else if (key.equals("tencentmm")) {
                    setTitleBarVisible(false);
                    setBottomBarVisible(false);
                    payOrder.setPayChannel("tencentmm");
                    UIManager
                            .getInstance().getContainer()
                            .getController()
                            .sendEvent(viewType, EventType.ET_GOTencentMMView, payOrder,
                                    getRequestCode());
                    return;
                }

                // Re-read from config; phone_sms is not appended here, unlike on the list path,
                // while yeepay and tencentmm are dropped under the same rules.
                availableChannels = ConfigManager.getInstance(viewContext).getPayChannels();
                if (!channelValue.isYeepayEnabled()) {
                    if (availableChannels.contains("yeepay")) {
                        availableChannels.remove("yeepay");
                    }

                }

                if ((!WechatUtil.isWechatAvailable(viewContext))) {
                    if (availableChannels.contains("tencentmm")) {
                        availableChannels.remove("tencentmm");
                    }
                }

                // A single channel is paid at once: tagging mainLayout and passing it to onClick
                // makes onClick skip the fast-click check, since it compares the view with
                // mainLayout.
                if (availableChannels.size() == 1) {
                    String channel = availableChannels.get(0);
                    setTitleBarVisible(false);
                    setBottomBarVisible(false);
                    payOrder.setPayChannel(channel);
                    mainLayout.setTag(channel);
                    onClick(mainLayout);
                } else if (availableChannels.isEmpty()) {
                    ToastUtil.showToast(activity, "当前商品暂时无法购买,请稍后再试");
                    activity.finish();
                } else {
                    showPayChannels(availableChannels);
                }
            }
        } else if (viewType == ViewType.VT_PayMainSMSView
                || viewType == ViewType.VT_PayWoShopView || viewType == ViewType.VT_PayWoReadView) {

            // Only an "mdo" channel reaches the confirm dialog. Every other channel goes to the SMS
            // tip view.
            if ("mdo".equals(channelValue.getChannel())) {
                payOrder.setPayChannel(channelValue.getChannel());
                showMdoConfirmView();
            } else {
                payOrder.setPayChannel(channelValue.getChannel());
                showSmsPayView();
            }

        } else if (viewType == ViewType.VT_PayYBKView) {
            payOrder.setPayChannel(channelValue.getChannel());
            showSmsPayView();
        }
    }

    /**
     * Shows the SMS tip pane: inflates the dkPaySMSTip stub, fills item, game and price texts from
     * propsInfo, and sets the dropdown icon and text by carrier. Its confirm button goes to
     * onClick, which picks the event by viewType.
     */
    private void showSmsPayView() {
        if (DKSingleSDKSettings.SCREEN_ORIENT == 0) {
            setFullScreen(true);
        }

        smsTipShown = true;
        thirdPartStub = (ViewStub) findView(findId("dkPaySMSTip"));
        thirdPartStub.inflate();

        goodsNameText = (TextView) findView(findId("dkTxtGoodsName"));
        gameNameText = (TextView) findView(findId("dkTxtGameName"));
        goodsPriceText = (TextView) findView(findId("dkTxtGoodsPrice"));
        warningText = (TextView) findView(findId("dkTxtWarning"));

        confirmButton = (Button) findView(findId("dkBtnConfirmPay"));
        confirmButton.setOnClickListener(this);

        if (propsInfo != null) {
            goodsNameText.setText(propsInfo.getTitle());
            gameNameText.setText(FormatUtil.getAppName(viewContext));
            goodsPriceText.setText(String.format(goodsPriceText.getText().toString(),
                    propsInfo.getPrice()));
            // The warning text also serves as its own format pattern for the price.
            warningText.setText(String.format(warningText.getText().toString(),
                    propsInfo.getPrice()));
        }

        dropdownView = findView(findId("dk_pay_dropdown"));
        dropdownView.setBackgroundResource(ResourceUtil.getDrawableId(viewContext, "new_bg_popup1"));

        PhoneUtil.Operator operator = PhoneUtil.getOperator(viewContext);
        // Only the three listed carriers change the dropdown; any other result leaves its layout
        // content as it is.
        if (PhoneUtil.Operator.ChinaMobile == operator) {
            ((ImageView) dropdownView.findViewById(findId("dropdown_iv")))
                    .setImageResource(ResourceUtil.getDrawableId(viewContext, "pay_sms_cm_icon"));
            ((TextView) dropdownView.findViewById(findId("dropdown_tv")))
                    .setText(viewContext.getString(ResourceUtil.getStringId(viewContext, "dk_payment_sms_cm")));
        } else if (PhoneUtil.Operator.ChinaTelcom == operator) {
            ((ImageView) dropdownView.findViewById(findId("dropdown_iv")))
                    .setImageResource(ResourceUtil.getDrawableId(viewContext, "pay_sms_ct_icon"));
            ((TextView) dropdownView.findViewById(findId("dropdown_tv")))
                    .setText(viewContext.getString(ResourceUtil.getStringId(viewContext, "dk_payment_sms_ct")));
        } else if (PhoneUtil.Operator.ChinaUnicom == operator) {
            ((ImageView) dropdownView.findViewById(findId("dropdown_iv")))
                    .setImageResource(ResourceUtil.getDrawableId(viewContext, "pay_sms_cu_icon"));
            ((TextView) dropdownView.findViewById(findId("dropdown_tv")))
                    .setText(viewContext.getString(ResourceUtil.getStringId(viewContext, "dk_payment_sms_cu")));
        }
        dropdownView.findViewById(findId("dropdown_arrow_iv")).setVisibility(View.GONE);

        // The controller is given this view; the instance is not stored here.
        new DropdownController(this);
    }

    /**
     * Turns the dialog pane of the layout into a confirm prompt for mdo: the text names the app,
     * the item title and the price twice, the first button is hidden and the second is relabelled
     * and routed to onClick as the confirm button.
     */
    private void showMdoConfirmView() {
        if (DKSingleSDKSettings.SCREEN_ORIENT == 0) {
            setFullScreen(true);
        }
        titleBar.setVisibility(View.GONE);
        View dialogPane = findView(ResourceUtil.getId(viewContext, "dk_pay_dialog_pane"));
        dialogPane.setVisibility(View.VISIBLE);

        TextView dialogText = (TextView) findView(ResourceUtil
                .getId(viewContext, "dk_dialog_tv_main"));
        dialogText
                .setText(String
                        .format(
                                "     您将购买    \"%s\"  %s,信息费%s元,需要发送一条短信%s元/条(不含通信费),是否确认？",
                                FormatUtil.getAppName(viewContext), propsInfo.getTitle(), propsInfo
                                        .getPrice(), propsInfo.getPrice()));
        dialogText.setGravity(Gravity.NO_GRAVITY);
        findView(ResourceUtil.getId(viewContext, "dk_dialog_btn1"))
                .setVisibility(View.GONE);
        confirmButton = (Button) findView(ResourceUtil.getId(viewContext,
                "dk_dialog_btn2"));
        confirmButton.setText("确认");
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void initViewType() {
        // Only a base value; initData replaces viewType with the channel value's type.
        viewType = ViewType.VT_PayMainBaseView;
    }

    @Override
    public void onEventState(EventType action, int state) {
    }

    /**
     * Switches the pay screen to another channel group. Both events pass the item and the mdo, MM
     * and GB data; ET_TransverseToOther gets a fresh channel value from ChannelFactory for the
     * price, while ET_TransverseToSMS gets a copy of the current value's SMS, third-party, yeepay
     * and pay info set to VT_PayMainSMSView.
     */
    @Override
    public void onEvent(EventType action, Object obj) {
        if (action == EventType.ET_TransverseToOther
                || action == EventType.ET_TransverseToSMS) {
            Intent intent = new Intent();
            intent.putExtra("cp_to_bridetra_data", propsInfo);
            intent.putExtra("cm_mdo_data", cmMdoData);
            intent.putExtra("cm_mm_data", cmMmData);
            intent.putExtra("cm_gb_data", cmGbData);
            // A new value is built rather than changing channelValue, so this view's own state is
            // left as it was.
            ChannelViewValue transferValue = new ChannelViewValue();
            transferValue.setSmsInfo(channelValue.getSmsInfo());
            transferValue.setThirdPayInfo(channelValue.getThirdPayInfo());
            transferValue.setYeepayEnabled(channelValue.isYeepayEnabled());
            transferValue.setPayInfo(channelValue.getPayInfo());

            if (EventType.ET_TransverseToOther == action) {
                intent.putExtra("channel_view_value", new ChannelFactory()
                        .createOtherChannelValue(propsInfo.getPrice()));
                UIManager.getInstance().getContainer()
                        .getController()
                        .showView(ViewType.VT_PayMainOtherView, intent);
            } else if (EventType.ET_TransverseToSMS == action) {
                transferValue.setViewType(ViewType.VT_PayMainSMSView);
                intent.putExtra("channel_view_value", transferValue);
                UIManager.getInstance().getContainer()
                        .getController()
                        .showView(ViewType.VT_PayMainSMSView, intent);
            }
        }
    }

    /**
     * Starts a new PayOrder for the item with price, title, id, name and user data copied, status
     * "0" and the creation time in milliseconds; each call replaces payOrder.
     */
    public void setPropsInfo(GamePropsInfo info) {
        payOrder = new PayOrder(viewContext);
        payOrder.setPrice(info.getPrice());
        payOrder.setTitle(info.getTitle());
        payOrder.setPropsId(info.getPropsId());
        payOrder.propsName = info.getTitle();
        payOrder.userData = info.getUserdata();
        payOrder.setStatus("0");
        payOrder.createTime = System.currentTimeMillis();
    }

    @Override
    public void initData(Object obj) {
        intent = (Intent) obj;
        propsInfo = (GamePropsInfo) (intent
                .getSerializableExtra("cp_to_bridetra_data"));
        cmMdoData = (DKCMMdoData) intent
                .getSerializableExtra("cm_mdo_data");
        cmMmData = (DKCMMMData) intent.getSerializableExtra("cm_mm_data");
        cmGbData = (DKCMGBData) intent.getSerializableExtra("cm_gb_data");
        cmYbkData = (DKCMYBKData) intent
                .getSerializableExtra("cm_ybk_data");
        // This must run before the channel value is built. It also requires cp_to_bridetra_data in
        // the intent; without it, setPropsInfo fails on the null info.
        setPropsInfo(propsInfo);

        logger.debug("isStill:" + isStill);
        if (isStill) {
            // Still path: the caller supplies the finished channel value and no channel order, so
            // payChannelArray stays unset.
            channelValue = (ChannelViewValue) (intent
                    .getSerializableExtra("channel_view_value"));
        } else {
            ChannelFactory factory = new ChannelFactory();

            channelValue = factory.createChannelValue(propsInfo.getPropsId(),
                    propsInfo.getPrice(), cmMdoData, cmMmData, cmGbData,
                    cmYbkData, propsInfo.getThirdPay());

            // Read from the same factory right after it built the channel value.
            payChannelArray = factory.getChannelArray();
        }
        viewType = channelValue.getViewType();

        if (ViewType.VT_PayMainOtherView == viewType) {
            logger.debug("短信不支持");
            smsEnabled = false;
        }
        logger.debug("channelViewValue.getViewType():"
                + viewType);
        // Inflated before either init path runs, since both then fill views of this screen.
        rootView = (ViewGroup) View.inflate(viewContext, ResourceUtil.getLayoutId(
                viewContext, "dk_new_main_payview"), null);
        if (isStill) {
            initByViewType();
        } else {
            initChannelListView();
        }
        hintContainer = (RelativeLayout) rootView.findViewById(ResourceUtil.getId(viewContext, "hintContainer"));
    }

    @Override
    protected void release() {
    }

    /**
     * Sends a separate copy of the order to WeChat Pay, so payOrder's own price is not discounted
     * here; payOrder only gets its channel set to tencentmm.
     */
    public void payByTencentMM() {
        UIManager.getInstance().getContainer().getController().showLoading("正在加载中...");
        payOrder.setPayChannel("tencentmm");
        PayOrder tencentOrder = new PayOrder(context);
        tencentOrder.setPayChannel(payOrder.payChannel);
        tencentOrder.setOrderId(payOrder.orderId);
        tencentOrder.setPropsId(payOrder.propsId);
        tencentOrder.propsName = payOrder.propsName;
        tencentOrder.setTitle(payOrder.title);
        tencentOrder.userData = payOrder.userData;
        // The goods' price, as payByAlipay may have left a discounted one in payOrder. It is
        // recorded as the original before any discount is applied, so the order carries both values.
        tencentOrder.setPrice(propsInfo.getPrice());
        tencentOrder.setOriginalPrice(propsInfo.getPrice());
        if (hasDiscount) {
            // Applied to the goods' price from propsInfo, so repeated taps give the same amount.
            tencentOrder.setPrice(StringUtil.applyDiscount(tencentOrder.getPrice(), tencentDiscount));
        }
        if(!"1.00".equals(tencentDiscount)){
            // The tag is made from the digits after the point: "0.85" gives "DK85DK".
            tencentOrder.discountTag = "DK" + tencentDiscount.substring(tencentDiscount.indexOf(".") + 1) + "DK";
        }
        UIManager.getInstance().getContainer().getController().sendEvent(viewType, EventType.ET_GOTencentMMView, tencentOrder, getRequestCode());
    }

    /**
     * Unlike payByTencentMM, this prices and tags payOrder itself before sending it to Alipay.
     */
    public void payByAlipay() {
        UIManager.getInstance().getContainer().getController().showLoading("正在加载中...");
        // Both prices come from the goods, because the next step overwrites payOrder's price
        // with the discounted amount and a second tap must not discount it again.
        payOrder.setOriginalPrice(propsInfo.getPrice());
        if (hasDiscount) {
            payOrder.setPrice(StringUtil.applyDiscount(propsInfo.getPrice(), alipayDiscount));
        }
        if(!"1.00".equals(alipayDiscount)){
            // Same tag rule as for WeChat: "0.70" gives "DK70DK".
            payOrder.discountTag = "DK" + alipayDiscount.substring(alipayDiscount.indexOf(".") + 1) + "DK";
        }
        payOrder.setPayChannel("alipay");
        UIManager.getInstance().getContainer().getController().sendEvent(viewType, EventType.ET_GOAlipayView, payOrder, getRequestCode());
    }

    public void payByQuickpay() {
        // Quick pay first needs the binding list; what follows depends on the reply to that
        // request.
        queryBindingList();
    }

    /**
     * Shows a loading message, then requests the recharge card list for the device's telecom type
     * and hands the reply to RechargeCardListListener with this view.
     */
    public void payByGamecard() {
        UIManager.getInstance().getContainer().getController().showLoading("正在载入,请稍等...");
        int telecomType = TelecomInfo.getInstance(viewContext).getTelecomType();
        String params = RequestParamBuilder.getInstance().buildRechargeCardParams(telecomType);
        HttpClient.getInstance()
                .sendRequest("https://pay.service.example/standalone/queryRechargeCardList",
                        146, params, new RechargeCardListListener(this));
    }

    /**
     * Routes taps on the pay1 to pay6 rows. phone_sms shows VT_PayMainSMSView with the saved
     * Intent and the current channel value, yeepay opens the prepaid card view with the item, and
     * an unknown name does nothing.
     */
    private void dispatchPayChannel(String channel) {
        if ("alipay".equals(channel)) {
            payByAlipay();
        } else if ("tencentmm".equals(channel)) {
            payByTencentMM();
        } else if ("phone_sms".equals(channel)) {
            intent.putExtra("channel_view_value", channelValue);
            UIManager.getInstance().getContainer().getController().showView(ViewType.VT_PayMainSMSView, intent);
        } else if ("quickpay".equals(channel)) {
            payByQuickpay();
        } else if ("gamecard".equals(channel)) {
            payByGamecard();
        } else if ("yeepay".equals(channel)) {
            UIManager.getInstance().getContainer().getController()
                    .showView(ViewType.VT_PayMainPrepaidCardView, propsInfo);
        }
    }

    /**
     * Handles two kinds of click: the confirm button of the SMS or mdo pane, and channel buttons
     * tagged by addPayItems, addPayItemTable or the single-channel case in initByViewType.
     */
    @Override
    public void onClick(View view) {
        if (confirmButton == view) {
            // 首次点击不做防重复点击判断
            if (firstClick) {
                firstClick = false;
            } else {
                // Later taps that ClickUtil reports within 1000 ms are dropped.
                if (ClickUtil.isClickedWithin(1000L)) {
                    return;
                }
            }

            // Every confirm event carries the same order and channel value.
            ConfirmParams confirmParams = new ConfirmParams();

            confirmParams.setOrder(payOrder);
            confirmParams.setChannelViewValue(channelValue);

            // Each view type sends its own event after a loading message; a view type not listed
            // here shows nothing and sends nothing.
            if (viewType == ViewType.VT_PayMainSMSView) {
                UIManager.getInstance().getContainer().getController()
                        .showLoading("正在购买,请耐心等待...");
                UIManager.getInstance().getContainer().getController()
                        .sendEvent(viewType, EventType.ET_ConfirmSendSMS,
                                confirmParams, getRequestCode());
            } else if (viewType == ViewType.VT_PayWoShopView) {
                UIManager.getInstance().getContainer().getController()
                        .showLoading("正在购买,请耐心等待...");
                UIManager.getInstance().getContainer().getController()
                        .sendEvent(viewType, EventType.ET_GOWoShopView,
                                confirmParams, getRequestCode());
            } else if (viewType == ViewType.VT_PayWoReadView) {
                UIManager.getInstance().getContainer().getController()
                        .showLoading("正在购买,请耐心等待...");
                UIManager.getInstance().getContainer().getController()
                        .sendEvent(viewType,
                                EventType.ET_GOWoReaderView, confirmParams, getRequestCode());
            } else if (viewType == ViewType.VT_PayYBKView) {
                UIManager.getInstance().getContainer().getController()
                        .showLoading("正在购买,请耐心等待...");
                UIManager.getInstance().getContainer().getController().sendEvent(viewType, EventType.ET_CM_YBK_VIEW, confirmParams, getRequestCode());
            }
        } else {
            // mainLayout comes from the direct payment in initByViewType and skips the fast-click
            // check; other views pass only when ClickUtil does not report a fast click.
            if (mainLayout == view || !ClickUtil.isFastClick()) {
                // Tags other than the five handled below, phone_sms included, are ignored here.
                String channel = (String) view.getTag();
                if ("alipay".equals(channel)) {
                    payByAlipay();
                } else if ("yeepay".equals(channel)) {
                    UIManager.getInstance().getContainer().getController().showView(ViewType.VT_PayMainPrepaidCardView, propsInfo);
                } else if ("quickpay".equals(channel)) {
                    payByQuickpay();
                } else if ("tencentmm".equals(channel)) {
                    // This branch sends payOrder as it stands, without the separate copy and
                    // discount that payByTencentMM builds.
                    UIManager.getInstance().getContainer().getController().showLoading("");
                    payOrder.setPayChannel("tencentmm");
                    UIManager.getInstance().getContainer().getController().sendEvent(viewType, EventType.ET_GOTencentMMView, payOrder, getRequestCode());
                } else if ("gamecard".equals(channel)) {
                    payByGamecard();
                }
            }
        }

    }

}
