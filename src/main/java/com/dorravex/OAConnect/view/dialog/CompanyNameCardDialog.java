/*
 * Shows a company's details as a card in a transparent dialog and turns taps on the card into
 * actions. The constructor stores the ids and the company record and inflates the layout. onCreate
 * then looks up the views, attaches listeners and fills the views from the record, in that order,
 * because the listeners and the binding both use the looked-up views. A one-time layout check
 * shrinks the window when the card fills the whole screen below the status bar. Every tap handled
 * by onClick runs its action and then dismisses the dialog.
 */
package com.dorravex.OAConnect.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.contact.MsgDataJsonManager;
import com.dorravex.OAConnect.Model.company.CompanyDetailsInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.IM.ChatActivity;
import com.dorravex.OAConnect.UI.IM.ShiftSendListActivity_V2;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;
import com.dorravex.OAConnect.webbrower.WebViewUtil;

import java.util.Arrays;

/**
 * Company name card dialog
 */

public class CompanyNameCardDialog extends BaseDialog implements View.OnClickListener{

    private CardView cardRootView;
    private ImageView menuIcon;
    private ImageView cardImage;
    private ImageView certifiedStatusIcon;
    private TextView nameText;
    private TextView industryText;
    private TextView addressText;
    private TextView phoneText;
    private ImageView phoneIcon;
    private TextView websiteText;
    private TextView adminText;
    private ImageView adminPhoneIcon;
    private ImageView chatIcon;

    private String companyId;
    private String customerId;
    /**
     * Source of every displayed value and every click target; bindData skips binding entirely when
     * it is null.
     */
    private CompanyDetailsInfo.CompanyInfo companyInfo;

    public CompanyNameCardDialog(Context context, String companyId, String customerId, CompanyDetailsInfo.CompanyInfo companyInfo) {
        super(context, R.style.dialog_common_transparent);

        this.companyId = companyId;
        this.customerId = customerId;
        this.companyInfo = companyInfo;

        // Inflated here so that contentView exists before onCreate looks views up in it; inflater
        // and contentView are inherited rather than declared in this class.
        contentView = inflater.inflate(R.layout.dialog_company_name_card, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setListeners();
        bindData();
    }

    private void initViews() {
        cardRootView = (CardView) contentView.findViewById(R.id.cv_company_name_card_root);
        menuIcon = (ImageView) contentView.findViewById(R.id.iv_company_name_card_menu);
        cardImage = (ImageView) contentView.findViewById(R.id.iv_company_name_card_image);
        certifiedStatusIcon = (ImageView) contentView.findViewById(R.id.iv_company_name_card_certified_status);
        nameText = (TextView) contentView.findViewById(R.id.tv_company_name_card_name);
        industryText = (TextView) contentView.findViewById(R.id.tv_company_name_card_industry);
        addressText = (TextView) contentView.findViewById(R.id.tv_company_name_card_address);
        phoneText = (TextView) contentView.findViewById(R.id.tv_company_name_card_phone);
        phoneIcon = (ImageView) contentView.findViewById(R.id.iv_company_name_card_phone);
        websiteText = (TextView) contentView.findViewById(R.id.tv_company_name_card_website);
        adminText = (TextView) contentView.findViewById(R.id.tv_company_name_card_admin);
        adminPhoneIcon = (ImageView) contentView.findViewById(R.id.iv_company_name_card_admin_phone);
        chatIcon = (ImageView) contentView.findViewById(R.id.iv_company_name_card_chat);
    }

    private void setListeners() {
        menuIcon.setOnClickListener(this);
        phoneIcon.setOnClickListener(this);
        websiteText.setOnClickListener(this);
        adminPhoneIcon.setOnClickListener(this);
        chatIcon.setOnClickListener(this);

        cardRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first layout pass so the resize check runs at most once instead
                // of on every later layout.
                cardRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // A height equal to the screen height minus the status bar means the card took all
                // available space, so the window is set to 78% of screen width and height. On a
                // 1080x1920 screen that gives 842x1497, because 842.4 and 1497.6 are truncated by
                // the int cast. Otherwise the window keeps its size.
                if (cardRootView.getHeight() == DensityUtil.getScreenHeight() - DensityUtil.getStatusBarHeight()) {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.width = (int)(DensityUtil.getScreenWidth() * 0.78f);
                    params.height = (int)(DensityUtil.getScreenHeight() * 0.78f);
                    getWindow().setAttributes(params);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_company_name_card_menu:
                // Builds a JSON card from the two ids, the title and the head icon, and hands it
                // to ShiftSendListActivity_V2 tagged with the json message type's string.
                String jsonData = MsgDataJsonManager.getInstance().buildCompanyCardJson(companyId, customerId, companyInfo.getTitle(), companyInfo.getHeadIcon());
                Intent shift = new Intent(context, ShiftSendListActivity_V2.class);
                shift.putExtra("keyShiftContent", jsonData);
                shift.putExtra("keyShifType", NxinChatMessageTypeEnum.json.toString());
                context.startActivity(shift);

                break;
            case R.id.iv_company_name_card_phone:
                // A tap does nothing when the number is empty; bindData also only makes this icon
                // visible when the number is present.
                if (! TextUtils.isEmpty(companyInfo.getTel())) {
                    DensityUtil.callPhone(context, companyInfo.getTel());
                }
                break;
            case R.id.tv_company_name_card_website:
                if (! TextUtils.isEmpty(companyInfo.getSite())) {
                    WebViewUtil.toWebViewActivity(companyInfo.getSite(), context);
                }
                break;
            case R.id.iv_company_name_card_admin_phone:
                if (! TextUtils.isEmpty(companyInfo.getAdminPhone())) {
                    DensityUtil.callPhone(context, companyInfo.getAdminPhone());
                }
                break;
            // Opens ChatActivity addressed to the admin's JID through the "toJid" extra.
            case R.id.iv_company_name_card_chat:
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("toJid",companyInfo.getAdminJID());
                context.startActivity(intent);
                break;
            default:
                break;
        }
        // Runs after every branch, including ids not matched above, so any tap closes the card.
        dismiss();
    }

    private void bindData() {
        // With no record, every view keeps its layout default.
        if (companyInfo == null) {
            return;
        }

        ImageLoader.displayImage(companyInfo.getHeadIcon(), R.drawable.company_image_default, cardImage);

        // The certified icon is only ever switched to visible here, so for any auth other than "8"
        // it stays as the layout sets it.
        if ("8".equals(companyInfo.getAuth())) {
            certifiedStatusIcon.setVisibility(View.VISIBLE);
        }

        nameText.setText(companyInfo.getTitle());

        // Industry holds an id, and its position in organize_industry_id picks the name at the
        // same position in organize_industry, so both arrays must list entries in matching order.
        // For example, an id third in the id array gives index 2 and shows the third name. An id
        // that is not found leaves the text unchanged.
        if (!TextUtils.isEmpty(companyInfo.getIndustry())) {
            String[] industryId = context.getResources().getStringArray(R.array.organize_industry_id);
            String[] industryName = context.getResources().getStringArray(R.array.organize_industry);
            int index = Arrays.asList(industryId).indexOf(companyInfo.getIndustry());
            if (index != -1) {
                industryText.setText(industryName [index]);
            }
        }

        addressText.setText(companyInfo.getAddress());
        phoneText.setText(companyInfo.getTel());
        websiteText.setText(companyInfo.getSite());
        adminText.setText(companyInfo.getAdminName());

        //控制有些微件是否存在
        if (!TextUtils.isEmpty(companyInfo.getTel())) {
            phoneIcon.setVisibility(View.VISIBLE);
        }

        // The admin phone and chat icons appear only when an admin name is present and their own
        // value is also non-empty.
        if (!TextUtils.isEmpty(companyInfo.getAdminName())) {
            if (!TextUtils.isEmpty(companyInfo.getAdminPhone())) {
                adminPhoneIcon.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(companyInfo.getAdminJID())) {
                chatIcon.setVisibility(View.VISIBLE);
            }
        }
    }
}
