/*
 * Shows the barcode area for one event ticket inside a Fragment. newInstance stores the caller's
 * Bundle, which holds the serialized ticket. onCreate turns that ticket into a model and a
 * presenter, then reports the first barcode render to analytics. onViewCreated hands this view to
 * the presenter and starts it. The contract's display methods then fill the header text views or
 * inflate one of several layouts (secure entry, delivery option, delayed, Super Bowl, assign) into
 * the shared barcode wrapper. The firstTimeOpen flag links onStop to onResume so that only returns
 * to the screen report a repeat render, and the wallet buttons check connectivity before passing
 * clicks to the presenter.
 */
package com.dranotix.tickets.event_tickets;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import com.dranotix.presence.SecureEntryView;
import com.dranotix.tickets.R;
import com.dranotix.tickets.common.ContextExtKt;
import com.dranotix.tickets.eventanalytic.TmxProxyAnalyticsApi;
import com.dranotix.tickets.login.ConfigManager;
import com.dranotix.tickets.network.TmxNetworkUtil;
import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.ui.TicketPreviewUI;
import com.dranotix.tickets.safetix.GoogleSignInClient;
import com.dranotix.tickets.util.CommonUtils;
import com.dranotix.tickets.util.Log;
import com.dranotix.tickets.util.TMTicketsBrandingColor;
import com.dranotix.tickets.util.TmxWebUriHelper;

import java.util.List;

/**
 * Implements the view side of TmxTicketBarcodeContract. Header fields are bound once in
 * onCreateView, and the larger variant layouts are added to the barcode wrapper on demand.
 */
public final class TmxTicketBarcodeView extends Fragment implements TmxTicketBarcodeContract.View {
    static final String TAG = "TmxTicketBarcodeView";
    /**
     * Sentinel returned when a color string fails to parse. -1 is also the int value of opaque
     * white (0xFFFFFFFF), so validity is tested by parsing again rather than by comparing to this
     * value.
     */
    private static final int INVALID_BRANDING_COLOR = -1;
    /**
     * Stays true until the first onStop, so onResume reports a repeat render only after the
     * fragment has actually been stopped once.
     */
    private boolean firstTimeOpen = true;

    /**
     * Assigned only in setupPresenter when arguments exist. onViewCreated and the analytics call
     * use it without a check, so the fragment expects a non-null Bundle carrying the ticket.
     */
    private TmxTicketBarcodePresenter mPresenter;
    /**
     * Root of the barcode area; its background is replaced by a valid background color in
     * applyLiveNationColorization.
     */
    private ConstraintLayout mBackground;
    /**
     * Hidden by displaySuperBowlTicket, whose layout carries its own section, row and seat fields.
     */
    private ConstraintLayout mGeneralInfoWrapper;
    private ProgressBar mProgressBar;
    private TextView mTvEntry;
    private TextView mTvSection;
    private TextView mTvRow;
    private TextView mTvSeat;
    private TextView mTvVipText;
    private TextView mTvCustomerNumber;
    /**
     * Container for label/value rows built by composeSeatDataView; it becomes visible only when a
     * customer name or seat restrictions are added.
     */
    private LinearLayout mLayoutSeatData;
    private TextView mTvSeatType;
    /**
     * The three titles and the general admission label take the heading label color, and their
     * visibility is set by displaySeatSupressionViews.
     */
    private TextView mTvSectionTitle;
    private TextView mTvRowTitle;
    private TextView mTvSeatTitle;
    private TextView mTvGeneralAdmissionLabel;

    /**
     * With null extras no arguments are set, and setupPresenter then creates no presenter.
     */
    public static TmxTicketBarcodeView newInstance(Bundle extras) {
        TmxTicketBarcodeView fragment = new TmxTicketBarcodeView();
        if (extras != null) {
            fragment.setArguments(extras);
        }

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the analytics call below, which reads the ticket id and event id from
        // the presenter.
        setupPresenter();
        // Track barcode was rendered
        sendRenderBarcodeToAnalytics(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.tickets_fragment_ticket_with_delivery_option, container, false);
        mBackground = view.findViewById(R.id.tickets_cl_barcode);
        mGeneralInfoWrapper = view.findViewById(R.id.tickets_cl_ticket_info_wrapper);

        mTvVipText = view.findViewById(R.id.tickets_tv_vip_text);
        mTvEntry = view.findViewById(R.id.tickets_tv_ticket_barcode_gate);
        mTvSection = view.findViewById(R.id.tickets_tv_value_section_barcode);
        mTvRow = view.findViewById(R.id.tickets_tv_value_row_barcode);
        mTvSeat = view.findViewById(R.id.tickets_tv_value_seat_barcode);
        mProgressBar = view.findViewById(R.id.tickets_progress_bar);
        mTvCustomerNumber = view.findViewById(R.id.tickets_tv_customer_reference_number);
        mLayoutSeatData = view.findViewById(R.id.tickets_seat_data);
        mTvSeatType = view.findViewById(R.id.tickets_tv_seat_type);

        mTvSectionTitle = view.findViewById(R.id.tickets_title_left_bar);
        mTvRowTitle = view.findViewById(R.id.tickets_title_center_bar);
        mTvSeatTitle = view.findViewById(R.id.tickets_title_right_bar);
        mTvGeneralAdmissionLabel = view.findViewById(R.id.tickets_general_admission_label);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setView comes before start so the presenter already holds this view when start runs.
        // Colorization follows start and receives the connectivity state and resources.
        mPresenter.setView(this);
        mPresenter.start(TmxNetworkUtil.isDeviceConnected(), getResources());
        mPresenter.handleLiveNationColorization();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Trace: onCreate reports true, the first onResume skips because the flag is still true,
        // onStop clears it, and every later onResume reports false.
        if (!firstTimeOpen) sendRenderBarcodeToAnalytics(false);

    }

    @Override
    public void onStop() {
        super.onStop();
        firstTimeOpen = false;
    }

    /**
     * Reads the EventTicket serialized under "ticket_info_object_key" and builds the model with
     * the barcode V2 flag from ConfigManager. It passes the presenter an anonymous
     * SeatSupressionLabels whose display labels are computed from the model's ticket on each call
     * rather than captured once. The default labels come from string resources through getString,
     * which needs the fragment to be attached when they are requested.
     */
    private void setupPresenter() {
        Bundle extras = getArguments();
        if (extras != null) {
            TmxEventTicketsResponseBody.EventTicket ticket =
                    (TmxEventTicketsResponseBody.EventTicket) extras.getSerializable("ticket_info_object_key");
            boolean barcodeV2Enabled = ConfigManager.getInstance(getContext()).mBarcodeV2Enabled;
            TmxTicketBarcodeModel model = new TmxTicketBarcodeModel(ticket, barcodeV2Enabled);
            mPresenter = new TmxTicketBarcodePresenter(model, ConfigManager.getInstance(getContext()), new SeatSupressionLabels() {
                @NonNull
                @Override
                public String getDisplaySeatLabel() {
                    // The seat label is derived from the whole ticket, while the row and section
                    // labels below use only their label fields.
                    return SeatSupressionManagerKt.getSeatInfo(model.getEventTicket());
                }

                @NonNull
                @Override
                public String getDisplayRowLabel() {
                    return SeatSupressionManagerKt.getDisplayTextForLabel(model.getEventTicket().mRowLabel);
                }

                @NonNull
                @Override
                public String getDisplaySectionLabel() {
                    return SeatSupressionManagerKt.getDisplayTextForLabel(model.getEventTicket().mSectionLabel);
                }

                @NonNull
                @Override
                public String getDefaultSeatLabel() {
                    return getString(R.string.tickets_seat_label);
                }

                @NonNull
                @Override
                public String getDefaultRowLabel() {
                    return getString(R.string.tickets_row_label);
                }

                @NonNull
                @Override
                public String getGeneralAdmission() {
                    return getString(R.string.tickets_general_admission_label);
                }

                @NonNull
                @Override
                public String getDefaultSectionLabel() {
                    return getString(R.string.tickets_section_label);
                }
            });
        }
    }

    @Override
    public void updateTickets(TmxEventTicketsResponseBody.EventTicket ticket) {
        mPresenter.updateTickets(ticket);
    }

    @Override
    public void displaySaveToPhoneButton(boolean visible) {
        // getView is null before onCreateView and after the view is destroyed, so the button is
        // left untouched in those states.
        if (getView() == null) {
            return;
        }
        Button button = getView().findViewById(R.id.tickets_btn_save_to_android_pay);
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        // A listener is attached only when the button is shown; hiding it keeps any earlier
        // listener, but a GONE button cannot be clicked.
        if (visible) {
            button.setOnClickListener(saveToAndroidPayListener);
        }
    }

    @Override
    public void displayGoogleWalletButton(boolean visible) {
        if (getView() == null) {
            return;
        }
        Button button = getView().findViewById(R.id.tickets_btn_save_to_google_wallet);
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            button.setOnClickListener(saveToGoogleWalletListener);
        }
    }

    @Override
    public void displayTicketHeading(String vipText) {
        // TextUtils.isEmpty treats null and "" alike. INVISIBLE, not GONE, keeps the header's
        // space so the surrounding layout does not shift.
        if (!TextUtils.isEmpty(vipText)) {
            mTvVipText.setText(vipText);
            mTvVipText.setVisibility(View.VISIBLE);
        } else {
            mTvVipText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void displaySecuredEntryView(final String token, boolean isThirdParty) {
        if (getContext() == null ||
                getView() == null) {
            return;
        }
        FrameLayout wrapper = getView().findViewById(R.id.tickets_fl_barcode_wrapper);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View viewGroup = inflater.inflate(
                R.layout.tickets_view_secure_entry, wrapper, false);

        SecureEntryView secureEntryView = viewGroup.findViewById(R.id.tickets_secure_entry_view);
        TextView errorMessage = viewGroup.findViewById(R.id.tickets_secure_entry_null_message);

        if (token != null) {
            errorMessage.setVisibility(View.GONE);
            secureEntryView.setVisibility(View.VISIBLE);
            // The same subtitle string serves as the accessibility description and as the text
            // under the PDF417 code.
            secureEntryView.setContentDescription(getString(R.string.tickets_screenshot_subtitle_text));
            secureEntryView.setPdf417Subtitle(
                    getString(R.string.tickets_screenshot_subtitle_text)
            );
            secureEntryView.setToken(token, isThirdParty);
            secureEntryView.enableAnimation();
        } else {
            errorMessage.setVisibility(View.VISIBLE);
            secureEntryView.setVisibility(View.GONE);
        }
        wrapper.addView(viewGroup);
    }

    /**
     * Display deliverable ticket
     */
    @Override
    public void displayDeliverableTicket(final String deliveryType, final boolean isNFCSegmentType) {
        // A null delivery type adds nothing to the wrapper.
        if (deliveryType == null) return;

        if (getContext() != null && getView() != null) {
            FrameLayout wrapper = getView().findViewById(R.id.tickets_fl_barcode_wrapper);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View viewGroup = inflater.inflate(R.layout.tickets_view_barcode_delivery_option, wrapper, false);

            AppCompatTextView mTvDeliveryTypeName = viewGroup.findViewById(R.id.tickets_tv_non_mobile_delivery_name);
            AppCompatTextView mTvDeliveryTypeDescription = viewGroup.findViewById(R.id.tickets_tv_non_mobile_delivery_description);
            AppCompatImageView mDeliveryTypeIcon = viewGroup.findViewById(R.id.tickets_iv_non_mobile_delivery);

            // Matching ignores case, so "creditCard" also selects this branch. An unmatched type
            // still adds the inflated layout, with its texts and icon left as the layout defines
            // them.
            if ("CREDITCARD".equalsIgnoreCase(deliveryType)) {
                mTvDeliveryTypeName.setText(R.string.tickets_delivery_type_name_credit_card);
                mTvDeliveryTypeDescription.setText(
                        R.string.tickets_delivery_type_description_credit_card);
                mDeliveryTypeIcon.setImageResource(R.drawable.tickets_credit_card_delivery_page);
                // The tag stores the drawable id on the icon so the chosen resource can be read
                // back from the view, since an ImageView does not expose the id it was given.
                mDeliveryTypeIcon.setTag(R.drawable.tickets_credit_card_delivery_page);
            } else if ("BOXOFFICE".equalsIgnoreCase(deliveryType)) {
                getBoxOfficePickupInfoByMarketplace(mTvDeliveryTypeName, mTvDeliveryTypeDescription);
                mDeliveryTypeIcon.setImageResource(R.drawable.tickets_pickup_info_delivery_page);
                mDeliveryTypeIcon.setTag(R.drawable.tickets_pickup_info_delivery_page);
            } else if ("PRINTER".equalsIgnoreCase(deliveryType)) {
                mTvDeliveryTypeName.setText(R.string.tickets_delivery_type_name_print_at_home);
                mTvDeliveryTypeDescription.setText(
                        R.string.tickets_delivery_type_description_print_at_home);
                mDeliveryTypeIcon.setImageResource(R.drawable.tickets_print_at_home_delivery_page);
                mDeliveryTypeIcon.setTag(R.drawable.tickets_print_at_home_delivery_page);
            } else if ("MAIL".equalsIgnoreCase(deliveryType)) {
                mTvDeliveryTypeName.setText(R.string.tickets_delivery_type_name_mail);
                mTvDeliveryTypeDescription.setText(
                        R.string.tickets_delivery_type_description_mail);
                mDeliveryTypeIcon.setImageResource(R.drawable.tickets_sent_by_mail_icon);
                mDeliveryTypeIcon.setTag(R.drawable.tickets_sent_by_mail_icon);
            }
            wrapper.addView(viewGroup);
        } else {
            Log.e(TAG, "Null context.");
        }
    }

    /**
     * In MX, the Box Office label is Pickup Info
     */
    private static void getBoxOfficePickupInfoByMarketplace(
            AppCompatTextView mTvDeliveryTypeName,
            AppCompatTextView mTvDeliveryTypeDescription
    ) {
        // Starts from the default pickup info strings and swaps both for the _mx variants when
        // ConfigManager reports isMx.
        int nameResId = R.string.tickets_delivery_type_name_pickup_info;
        int descriptionId = R.string.tickets_delivery_type_description_pickup_info;
        if (ConfigManager.getInstance(mTvDeliveryTypeName.getContext()).isMx()) {
            nameResId = R.string.tickets_delivery_type_name_pickup_info_mx;
            descriptionId = R.string.tickets_delivery_type_description_pickup_info_mx;
        }
        mTvDeliveryTypeName.setText(nameResId);
        mTvDeliveryTypeDescription.setText(descriptionId);
    }

    /**
     * Display view for ticket delayed is activated
     */
    @Override
    public void displayDelayedTicket() {
        // Inflates a static layout with no data bound. getView is used without a check, so this
        // must be called while the fragment's view exists.
        FrameLayout wrapper = getView().findViewById(R.id.tickets_fl_barcode_wrapper);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View viewGroup = inflater.inflate(R.layout.tickets_view_ticket_delayed, wrapper, false);
        wrapper.addView(viewGroup);
    }

    @Override
    public void displaySuperBowlTicket(String section, String row, String seat, TmxEventTicketsResponseBody.Delivery delivery) {
        // The general info block is hidden before the context check, so it is hidden even when the
        // Super Bowl layout cannot be inflated.
        mGeneralInfoWrapper.setVisibility(View.GONE);
        if (getContext() != null && getView() != null) {
            FrameLayout wrapper = getView().findViewById(R.id.tickets_fl_barcode_wrapper);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View viewGroup = inflater.inflate(R.layout.tickets_view_superbowl_ticket, wrapper, false);
            TextView superBowlSection = viewGroup.findViewById(R.id.tickets_desc_right_bar_section);
            TextView superBowlRow = viewGroup.findViewById(R.id.tickets_desc_center_bar_row);
            TextView superBowlSeat = viewGroup.findViewById(R.id.tickets_desc_left_bar_seat);
            TextView seatType = viewGroup.findViewById(R.id.tickets_seat_type);
            superBowlSection.setText(section);
            superBowlRow.setText(row);
            superBowlSeat.setText(seat);
            seatType.setVisibility(View.GONE);

            TextView superBowlLocationLabel = viewGroup.findViewById(R.id.tickets_ticket_view_superbowl_location_label);
            TextView superBowlLocation = viewGroup.findViewById(R.id.tickets_ticket_view_superbowl_location);
            if (delivery != null) {
                // Null or empty description lines become "". With a null delivery, both location
                // views keep their layout text.
                String line1 = !TextUtils.isEmpty(delivery.descriptionLine1) ? delivery.descriptionLine1 : "";
                String line2 = !TextUtils.isEmpty(delivery.descriptionLine2) ? delivery.descriptionLine2 : "";
                superBowlLocationLabel.setText(line1);
                superBowlLocation.setText(line2);
            }

            wrapper.addView(viewGroup);
        } else {
            Log.e(TAG, "Null context.");
        }
    }

    @Override
    public void displayAssignTicket(TicketPreviewUI mTicketPreview, int assignTicketBarcodeTitle) {
        FrameLayout wrapper = getView().findViewById(R.id.tickets_fl_barcode_wrapper);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View viewGroup = inflater.inflate(R.layout.tickets_view_assign_barcode, wrapper, false);
        TextView title = viewGroup.findViewById(R.id.tickets_tv_assign_barcode_title);

        LinearLayout buttonEntryDetail = viewGroup.findViewById(R.id.tickets_btn_assign_view_entry_details);
        // Uses the branding color, or the default returned by getBrandingOrTMColor, for the entry
        // details button.
        buttonEntryDetail.setBackgroundColor(TMTicketsBrandingColor.getBrandingOrTMColor(getView().getContext()));

        String titleTxt = mTicketPreview.getTitle();
        if (TextUtils.isEmpty(titleTxt)) {
            titleTxt = getString(R.string.tickets_assign_your_ticket);
        }
        String subtitleTxt = mTicketPreview.getSubtitle();
        if (TextUtils.isEmpty(subtitleTxt) == false) {
            titleTxt += " - " + subtitleTxt;
        }
        title.setText(titleTxt);

        // assignTicketBarcodeTitle is a string resource id. It is resolved when the button is
        // clicked, and the resulting string goes to TmxWebUriHelper, whose returned Intent is
        // started.
        buttonEntryDetail.setOnClickListener(view -> startActivity(TmxWebUriHelper.openWebUriWebView(getContext(), getString(assignTicketBarcodeTitle))));
        wrapper.addView(viewGroup);
    }

    @Override
    public void showProgress(final boolean isVisible) {
        // mProgressBar is null before onCreateView runs.
        if (mProgressBar == null) {
            return;
        }
        mProgressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void displayAndroidPay(String url, String eventId) {
        if (getContext() == null) {
            return;
        }

        // The URL is opened with ACTION_VIEW; if no installed app handles it, startActivity throws
        // ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);

        // Analytics
        TmxProxyAnalyticsApi.getInstance(getContext()).trackWallet(eventId);
    }

    @Override
    public void displayGoogleWallet(String url, TmxEventTicketsResponseBody.EventTicket eventTicket) {
        // requireContext throws if the fragment is detached. A null ticket returns before anything
        // is sent or opened.
        if (ContextExtKt.getActivity(requireContext()) == null ||
                eventTicket == null) {
            return;
        }

        TicketGoogleBinding.HandleTicket handler = TicketGoogleBinding.INSTANCE.getHandler();
        // A null ticket id is sent as "" so the handler always receives a non-null string.
        handler.sendTicketId(eventTicket.mTicketId != null ? eventTicket.mTicketId : "");
        GoogleSignInClient googleSignInClient = new GoogleSignInClient();
        googleSignInClient.openTab(requireActivity());
        // Tracks the wallet action with the ticket's own event id once the sign-in tab has been
        // opened on the host activity.
        TmxProxyAnalyticsApi.getInstance(getContext()).trackWallet(eventTicket.mEventId);
    }

    @Override
    public void showNoInternetDialog() {
        if (getActivity() == null) return;
        // Uses the branding dialog style; the single neutral button only dismisses the dialog.
        new AlertDialog.Builder(getActivity(), R.style.TMTicketsBrandingColorDialogStyle)
                .setMessage(R.string.tickets_tmx_error_view_offline_error_single_line)
                .setNeutralButton(R.string.tickets_okay, (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    public void disableScreenCapture() {
        // Debuggable builds return early and keep screenshots possible. Otherwise FLAG_SECURE is
        // set on the host activity's whole window, which also covers anything else it shows, and
        // it is not cleared in this class.
        if (CommonUtils.isDebuggable(getContext())) return;

        Window window = null;
        if (getActivity() != null) {
            window = getActivity().getWindow();
        }
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public void displayCustomerReferenceNumber(String customerId) {
        // The reference number view becomes visible only once this is called, with whatever string
        // is passed.
        mTvCustomerNumber.setVisibility(View.VISIBLE);
        mTvCustomerNumber.setText(customerId);
    }

    @Override
    public void displayCustomerName(String customerName) {
        mLayoutSeatData.setVisibility(View.VISIBLE);
        // The row label is the seat label placeholder formatted with the ticket holder string, and
        // the value is the customer name.
        View seatDataView = composeSeatDataView(
                String.format(
                        getResources().getString(R.string.tickets_seat_label_placeholder),
                        getResources().getString(R.string.tickets_seat_ticket_holder)),
                customerName
        );

        // The row gets a left margin and equal top and bottom padding from the seat value height
        // dimen, with no right padding.
        seatDataView.setPadding(getResources().getDimensionPixelSize(R.dimen.tickets_text_margin),
                getResources().getDimensionPixelSize(R.dimen.tickets_seat_value_height),
                0,
                getResources().getDimensionPixelSize(R.dimen.tickets_seat_value_height));
        mLayoutSeatData.addView(seatDataView);
    }

    @Override
    public void displaySeatRestrictions(List<TMXSeatData.SeatRestriction> restrictions) {
        mLayoutSeatData.setVisibility(View.VISIBLE);
        // Each restriction adds one row, with its label upper-cased in the default locale. An
        // empty list makes the container visible without adding rows.
        for (TMXSeatData.SeatRestriction restriction : restrictions) {
            View seatDataView = composeSeatDataView(
                    String.format(
                            getResources().getString(R.string.tickets_seat_label_placeholder),
                            restriction.getLabel().toUpperCase()
                    ),
                    restriction.getValue());
            mLayoutSeatData.addView(seatDataView);
        }
    }

    @Override
    public boolean isAppSupportingColorization() {
        // Colorization is reported as supported when either app check matches.
        if (CommonUtils.checkIfLnApp(getContext()) || CommonUtils.checkIfTmApp(getContext())) {
            return true;
        }
        return false;
    }

    @Override
    public void applyLiveNationColorization(String backgroundColor, String headingLabelColor, String headingTextColor) {
        // All three strings are parsed up front, but each parsed value is applied only after its
        // own validity check, so a -1 from a failed parse is never used.
        int headingTextColorParsed = getBrandingColorParsed(headingTextColor);
        int headingLabelColorParsed = getBrandingColorParsed(headingLabelColor);
        int backgroundColorParsed = getBrandingColorParsed(backgroundColor);

        // The colors are applied independently. For example, background "#1A2B3C" is applied while
        // heading text "not-a-color" fails parsing, and the value views keep their layout color.
        if (isValidBrandingColor(backgroundColor)) {
            mBackground.setBackgroundColor(backgroundColorParsed);
        }

        // The heading text color goes to the gate and the section/row/seat values; the heading
        // label color goes to the titles, seat type, VIP text and general admission label.
        if (isValidBrandingColor(headingTextColor)) {
            mTvEntry.setTextColor(headingTextColorParsed);
            mTvSection.setTextColor(headingTextColorParsed);
            mTvRow.setTextColor(headingTextColorParsed);
            mTvSeat.setTextColor(headingTextColorParsed);
        }

        if (isValidBrandingColor(headingLabelColor)) {
            mTvSectionTitle.setTextColor(headingLabelColorParsed);
            mTvRowTitle.setTextColor(headingLabelColorParsed);
            mTvSeatTitle.setTextColor(headingLabelColorParsed);
            mTvSeatType.setTextColor(headingLabelColorParsed);
            mTvVipText.setTextColor(headingLabelColorParsed);
            mTvGeneralAdmissionLabel.setTextColor(headingLabelColorParsed);
        }
    }

    @Override
    public void displayEntryGate(String entryGate) {
        mTvEntry.setText(entryGate);
    }

    @Override
    public void displaySeatSupressionViews(final SeatSupression mSeatSupressionModel) {
        // The full-width general admission banner controls only the seat type view.
        if (mSeatSupressionModel.getSpecialCase().getShowGAFullWidthBanner()) {
            mTvSeatType.setVisibility(View.VISIBLE);
        } else {
            mTvSeatType.setVisibility(View.GONE);
        }
        // When a section-as-GA title is present, only the section title and value are shown, and
        // row, seat and the side GA label are all removed.
        if (mSeatSupressionModel.getSpecialCase().getSectionAsGATitleForBarcode() != null) {
            setupView(mTvSectionTitle, mSeatSupressionModel.getSpecialCase().getSectionAsGATitleForBarcode().getTitle());
            setupView(mTvSection, mSeatSupressionModel.getSpecialCase().getSectionAsGATitleForBarcode().getValue());

            mTvGeneralAdmissionLabel.setVisibility(View.GONE);
            mTvRowTitle.setVisibility(View.GONE);
            mTvRow.setVisibility(View.GONE);
            mTvSeatTitle.setVisibility(View.GONE);
            mTvSeat.setVisibility(View.GONE);
        } else {
            // INVISIBLE keeps the side label's space when the banner is off, so the
            // section/row/seat columns stay aligned.
            if (mSeatSupressionModel.getSpecialCase().getShowGASideBanner()) {
                mTvGeneralAdmissionLabel.setVisibility(View.VISIBLE);
            } else {
                mTvGeneralAdmissionLabel.setVisibility(View.INVISIBLE);
            }

            setupView(mTvSectionTitle, mSeatSupressionModel.getSection().getTitle());
            setupView(mTvSection, mSeatSupressionModel.getSection().getValue());
            setupView(mTvRowTitle, mSeatSupressionModel.getRow().getTitle());
            setupView(mTvRow, mSeatSupressionModel.getRow().getValue());
            setupView(mTvSeatTitle, mSeatSupressionModel.getSeat().getTitle());
            setupView(mTvSeat, mSeatSupressionModel.getSeat().getValue());
        }
    }

    /**
     * Three states: null removes the view and its space, "" hides it but keeps the space and
     * leaves its previous text, and any other value shows it with that text.
     */
    private void setupView(TextView mTextView, final String value) {
        if (value == null) {
            mTextView.setVisibility(View.GONE);
        } else if (value.isEmpty()) {
            mTextView.setVisibility(View.INVISIBLE);
        } else {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(value);
        }
    }

    /**
     * Builds a top-to-bottom gradient from the parsed color to that color blended 50% with black;
     * for example "#FF0000" fades to roughly "#800000". Returns null when the string does not
     * parse.
     */
    private GradientDrawable getGradientDrawable(final String backgroundColor) {
        int backgroundColorParsed = getBrandingColorParsed(backgroundColor);
        if (!isValidBrandingColor(backgroundColor)) {
            return null;
        }
        int disableColor = ColorUtils.blendARGB(backgroundColorParsed, Color.BLACK, 0.5f);
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{backgroundColorParsed, disableColor});
        gradientDrawable.setCornerRadius(0f);
        return gradientDrawable;
    }

    /**
     * Color.parseColor throws for null or unrecognized formats. Any exception maps to
     * INVALID_BRANDING_COLOR, and callers check isValidBrandingColor to leave the layout's own
     * color in place.
     */
    private int getBrandingColorParsed(final String brandingColor) {
        int brandingColorParsed;
        try {
            brandingColorParsed = Color.parseColor(brandingColor);
        } catch (Exception e) {
            brandingColorParsed = INVALID_BRANDING_COLOR;
        }
        return brandingColorParsed;
    }

    /**
     * Parses again instead of comparing getBrandingColorParsed to INVALID_BRANDING_COLOR, because
     * a valid white also parses to -1.
     */
    private boolean isValidBrandingColor(final String brandingColor) {
        try {
            Color.parseColor(brandingColor);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private View composeSeatDataView(String label, String value) {
        // Inflated with a null root, so the XML root's layout params are not kept and addView
        // gives the row the container's default params.
        View seatDataView = getLayoutInflater().inflate(R.layout.tickets_view_barcode_seat_data, null);
        TextView labelView = seatDataView.findViewById(R.id.tickets_seat_data_label);
        labelView.setText(label);
        TextView valueView = seatDataView.findViewById(R.id.tickets_seat_data_value);
        valueView.setText(value);
        return seatDataView;
    }

    private void sendRenderBarcodeToAnalytics(boolean isFirstTimeCalled) {
        // Reads the ticket id and event id from the presenter. requireContext throws if the
        // fragment is detached, so this runs only from lifecycle points where it is attached.
        TmxProxyAnalyticsApi.getInstance(requireContext()).renderBarcode(isFirstTimeCalled, mPresenter.getTicketId(), mPresenter.getEventId());
    }

    /**
     * Connectivity is checked at click time, not when the button is shown. When offline the dialog
     * appears and the presenter is not called.
     */
    private View.OnClickListener saveToAndroidPayListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!TmxNetworkUtil.isDeviceConnected()) {
                showNoInternetDialog();
            } else {
                mPresenter.saveToAndroidPayClicked();
            }
        }
    };

    /**
     * Same flow as the Android Pay listener, but online clicks go to saveToGoogleWalletClicked.
     */
    private View.OnClickListener saveToGoogleWalletListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!TmxNetworkUtil.isDeviceConnected()) {
                showNoInternetDialog();
            } else {
                mPresenter.saveToGoogleWalletClicked();
            }
        }
    };
}
