/*
 * Renders each state of a single ticket into the frame mflTicketState, one state view at a time.
 * The states are available, timed, voided, fake, delayed, transferred, listed for resale, sold,
 * third-party and streaming. Most setup and display methods inflate a layout with the frame as
 * parent but unattached, clear the frame, add the new view and route its buttons to the shared
 * ButtonListener, so the previous state's views are dropped. The pending-transfer, listing and
 * sold setups keep their view in a field that later calls read, so those setups must run first.
 * The public toggle and progress methods instead search the host's whole view tree from
 * mView.getView() and do nothing when it is null. Some setups also record an analytics entry type
 * in entryType or call back into the presenter after inserting their view.
 */
package com.dranotix.tickets.event_tickets;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dranotix.tickets.R;
import com.dranotix.tickets.assign.AssignExtKt;
import com.dranotix.tickets.eventanalytic.AnalyticsConstants;
import com.dranotix.tickets.eventanalytic.TmxProxyAnalyticsApi;
import com.dranotix.tickets.eventlist.TmxEventListResponseBody;
import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.data.AssignEntity;
import com.dranotix.tickets.resale.TmxPostingDetailsResponseBody;
import com.dranotix.tickets.safetix.GoogleSignInClient;
import com.dranotix.tickets.util.CommonUtils;
import com.dranotix.tickets.util.ContextKt;
import com.dranotix.tickets.util.Log;
import com.dranotix.tickets.util.PresenceSdkFileUtils;
import com.dranotix.tickets.util.TMTicketsBrandingColor;
import com.dranotix.tickets.util.TMTicketsThemeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TmxSingleTicketVariantView extends SingleTicketVariantBase
    implements TmxSingleTicketContract.ViewVariant {

  /**
   * Formats a delivery date as weekday, abbreviated month, day and year. The locale is read once,
   * when the class loads, so a later locale change does not reach it. Being a single shared
   * SimpleDateFormat, it must not be used from two threads at once.
   */
  private static final SimpleDateFormat MONTH_AND_DAY_FORMAT =
      new SimpleDateFormat("EEE, MMM d, yyyy", Locale.getDefault());
  /**
   * Holds the sold-ticket view inflated by setupResoldTicket. The three showSoldDescription
   * methods write its description, so they need that setup to have run; the field is null before
   * it.
   */
  View completedResaleView;
  BottomSheetDialog genericErrorBottomSheetDialog;
  /**
   * Holds the listing view inflated by setupPostedTicket and read by
   * showEditCancelActionsForPostedTicket; it is null until the first setupPostedTicket call.
   */
  View postedTicketView;
  /**
   * Holds the pending-transfer view inflated by setupPendingTransfer.
   * setupCancelActionForPendingTransfer and disableCancelActionForPendingTransfer look up the
   * cancel button in it, so that setup must come first.
   */
  View transferPendingView;

  /**
   * Only passes both arguments to the base class; the view fields above stay null until their
   * setup methods assign them.
   */
  TmxSingleTicketVariantView(
      TmxSingleTicketView tmxSingleTicketView, FrameLayout areaLayout) {
    super(tmxSingleTicketView, areaLayout);
  }

  @Override
  public void setupUnavailableTicket(String entryGate) {
    // Inflating with mflTicketState as parent but attachToRoot false gives the view the frame's
    // layout params without attaching it. The explicit addView after removeAllViews then leaves
    // exactly one state view in the frame.
    View ticketsTagList =
        LayoutInflater.from(mView.getContext())
            .inflate(R.layout.tickets_view_ticket_available, mflTicketState, false);
    mflTicketState.removeAllViews();
    mflTicketState.addView(ticketsTagList);
    AppCompatTextView tvEntryDescription =
        ticketsTagList.findViewById(R.id.tickets_tv_entry_description);
    // A null or empty gate keeps whatever entry text the layout defines.
    if (!TextUtils.isEmpty(entryGate)) {
      tvEntryDescription.setText(entryGate);
    }
    AppCompatButton captionBar = ticketsTagList.findViewById(R.id.tickets_view_caption_bar);
    captionBar.setOnClickListener(ButtonListener);
    // The layout is the available ticket's: an unavailable ticket has no barcode to view.
    ticketsTagList.findViewById(R.id.tickets_view_barcode_id).setVisibility(View.GONE);
  }

  @Override
  public void setupAvailableTicket(
      String entryGate, TmxEventTicketsResponseBody.Delivery delivery) {
    View ticketsTagList =
        LayoutInflater.from(mView.getContext())
            .inflate(R.layout.tickets_view_ticket_available, mflTicketState, false);
    mflTicketState.removeAllViews();
    mflTicketState.addView(ticketsTagList);
    TextView tvEntryDescription = ticketsTagList.findViewById(R.id.tickets_tv_entry_description);
    if (!TextUtils.isEmpty(entryGate)) {
      tvEntryDescription.setText(entryGate);
    }
    Button captionBar = ticketsTagList.findViewById(R.id.tickets_view_caption_bar);
    captionBar.setOnClickListener(ButtonListener);
    // The entry type defaults to barcode. It becomes presence only when the delivery's segment
    // type equals the NFC or NFC_ROTATING_SYMBOLOGY enum name, ignoring case. For example, "nfc"
    // matches, while a null delivery, a null segment type or any other value stays barcode.
    entryType = AnalyticsConstants.EntryType.BARCODE;
    if (delivery!= null && delivery.segmentType != null && (delivery.segmentType.equalsIgnoreCase(TmxTicketBarcodeModel.SegmentType.NFC.name()) || delivery.segmentType.equalsIgnoreCase(TmxTicketBarcodeModel.SegmentType.NFC_ROTATING_SYMBOLOGY.name()))) {
      entryType = AnalyticsConstants.EntryType.PRESENCE;
    }

    ConstraintLayout flViewBarcode = ticketsTagList.findViewById(R.id.tickets_view_barcode_id);
    // The view-barcode area takes its background from getBrandingOrTMColor and forwards taps to
    // the shared ButtonListener.
    flViewBarcode.setBackgroundColor(
        TMTicketsBrandingColor.getBrandingOrTMColor(mView.getContext()));
    flViewBarcode.setOnClickListener(ButtonListener);

    ImageView viewBarcodeVectorImage = ticketsTagList.findViewById(R.id.view_barcode_vector_id);
    viewBarcodeVectorImage.setVisibility(View.VISIBLE);
    // SRC_ATOP paints white only where the icon has pixels, so its shape survives on the branding
    // background. The PorterDuff mode works on every supported API level.
    viewBarcodeVectorImage.setColorFilter(
        Color.WHITE, PorterDuff.Mode.SRC_ATOP);
  }

  @Override
  public void setupAvailableTicketWithTimer(
      TmxEventTicketsResponseBody.EventTicket ticketInfo, long countdown) {
    // The frame is cleared first, but the new view is added only after the caption and countdown
    // are configured. Both steps happen within this call, so nothing is drawn in between.
    View ticketsTagList =
        LayoutInflater.from(mView.getContext())
            .inflate(R.layout.tickets_view_ticket_available_soon, mflTicketState, false);
    mflTicketState.removeAllViews();
    AppCompatButton captionBar = ticketsTagList.findViewById(R.id.tickets_view_caption_bar);
    captionBar.setOnClickListener(ButtonListener);
    CountdownTimerView countdownText =
        ticketsTagList.findViewById(R.id.tickets_barcode_timer);
    countdownText.setCountDownDuration(countdown);
    // mView is registered as the countdown's expiry listener.
    countdownText.setCountDownExpiredListener(mView);
    countdownText.setVisibility(View.VISIBLE);
    mflTicketState.addView(ticketsTagList);
  }

  @Override
  public void setupAvailableTicketForDeliveryType(String entryGate, String type) {
    View ticketsTagList =
        LayoutInflater.from(mView.getContext())
            .inflate(R.layout.tickets_view_ticket_available_with_delivery, mflTicketState, false);
    mflTicketState.removeAllViews();
    mflTicketState.addView(ticketsTagList);
    AppCompatTextView tvEntryDescription =
        ticketsTagList.findViewById(R.id.tickets_tv_entry_description);
    if (!TextUtils.isEmpty(entryGate)) {
      tvEntryDescription.setText(entryGate);
    }
    AppCompatButton captionBar = ticketsTagList.findViewById(R.id.tickets_view_caption_bar);
    captionBar.setOnClickListener(ButtonListener);

    // Delivery Info
    if (!TextUtils.isEmpty(type)) {
      // With a null or empty type this block is skipped entirely. The delivery button then gets no
      // click listener, and entryType keeps whatever value it already had.
      RelativeLayout nonMobileDeliveryType =
          ticketsTagList.findViewById(R.id.tickets_btn_combined_view_delivery_button);
      nonMobileDeliveryType.setOnClickListener(ButtonListener);
      AppCompatImageView imageView =
          ticketsTagList.findViewById(R.id.tickets_btn_combined_view_delivery_image);
      AppCompatTextView btnCardView =
          ticketsTagList.findViewById(
              R.id.tickets_btn_combined_view_non_mobile_delivery_text_type);
      AppCompatTextView descCardView =
          ticketsTagList.findViewById(
              R.id.tickets_btn_combined_view_non_mobile_delivery_text_disclosure);
      // Types match case-insensitively. Each known type sets an icon, a name, the shared
      // disclosure text and an analytics entry type. An unrecognized type leaves the layout's
      // defaults and entryType untouched.
      if ("CREDITCARD".equalsIgnoreCase(type)) {
        int imageResId = R.drawable.tickets_icon_credit_card_btn;
        imageView.setImageResource(imageResId);
        // The drawable id is also stored as the view's tag, because an ImageView offers no way to
        // read back which resource it shows.
        imageView.setTag(imageResId);
        btnCardView.setText(R.string.tickets_ticket_view_delivery_type_name_credit_card_entry);
        descCardView.setText(
            R.string.tickets_ticket_view_delivery_type_disclosure_not_ticket);
        entryType = AnalyticsConstants.EntryType.CREDIT_CARD;
      } else if ("PRINTER".equalsIgnoreCase(type)) {
        int imageResId = R.drawable.tickets_icon_printer_on_btn;
        imageView.setImageResource(imageResId);
        imageView.setTag(imageResId);

        btnCardView.setText(R.string.tickets_ticket_view_delivery_type_name_print_at_home);
        descCardView.setText(
            R.string.tickets_ticket_view_delivery_type_disclosure_not_ticket);
        entryType = AnalyticsConstants.EntryType.PRINT_AT_HOME;
      } else if ("BOXOFFICE".equalsIgnoreCase(type)) {
        int imageResId = R.drawable.tickets_icon_will_call_btn;
        imageView.setImageResource(imageResId);
        imageView.setTag(imageResId);

        btnCardView.setText(R.string.tickets_ticket_view_delivery_type_name_pickup_info);
        descCardView.setText(
            R.string.tickets_ticket_view_delivery_type_disclosure_not_ticket);
        entryType = AnalyticsConstants.EntryType.PICK_UP_INFO;
      } else if ("MAIL".equalsIgnoreCase(type)) {
        int imageResId = R.drawable.tickets_envelope;
        imageView.setImageResource(imageResId);
        imageView.setTag(imageResId);
        btnCardView.setText(R.string.tickets_ticket_view_delivery_type_name_mail);
        descCardView.setText(
            R.string.tickets_ticket_view_delivery_type_disclosure_not_ticket);
        entryType = AnalyticsConstants.EntryType.SENT_BY_MAIL;
      } else if ("NONE".equalsIgnoreCase(type)) {
        // NONE hides the delivery views with INVISIBLE rather than GONE, so they keep their space
        // and the layout around them does not shift; entryType is left unchanged.
        nonMobileDeliveryType.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.INVISIBLE);
        btnCardView.setVisibility(View.INVISIBLE);
        descCardView.setVisibility(View.INVISIBLE);
      }
    }
  }

  @Override
  public void setupVoidedOrder(List<String> orderIds) {
    View ticketsTagList =
        LayoutInflater.from(mView.getContext())
            .inflate(R.layout.tickets_view_ticket_voided, mflTicketState, false);
    mflTicketState.removeAllViews();
    mflTicketState.addView(ticketsTagList);
    TextView tvVoidedOrderId = ticketsTagList.findViewById(R.id.tickets_tv_voided_order_number);
    // Each id loses every occurrence of the "cop-order-" literal and is followed by a newline. For
    // example, ["cop-order-12", "34"] becomes "12\n34\n", trailing newline included. The list and
    // each entry must be non-null; an empty list leaves the text empty.
    StringBuilder builder = new StringBuilder();
    for (String orderId : orderIds) {
      builder.append(orderId.replace("cop-order-", ""));
      builder.append('\n');
    }
    tvVoidedOrderId.setText(builder);
  }

  @Override
  public void setupFakeTicket(List<String> orderIds) {
    View ticketsTagList =
        LayoutInflater.from(mView.getContext())
            .inflate(R.layout.tickets_view_ticket_fake, mflTicketState, false);
    mflTicketState.removeAllViews();
    mflTicketState.addView(ticketsTagList);
    TextView tvVoidedOrderId = ticketsTagList.findViewById(R.id.tickets_tv_fake_ticket_order_number);
    StringBuilder builder = new StringBuilder();
    for (String orderId : orderIds) {
      // Null entries are skipped here, so [null, "cop-order-7"] gives "7\n". The list itself must
      // still be non-null.
      if (orderId == null) {
        continue;
      }
      builder.append(orderId.replace("cop-order-", ""));
      builder.append('\n');
    }
    tvVoidedOrderId.setText(builder);
  }


  @Override
  public void setupDelayedTicket() {
    View ticketsTagList =
        LayoutInflater.from(mView.getContext())
            .inflate(R.layout.tickets_tickets_delayed, mflTicketState, false);
    mflTicketState.removeAllViews();
    mflTicketState.addView(ticketsTagList);
    AppCompatButton btnBarcode =
        ticketsTagList.findViewById(R.id.tickets_ticket_not_ready_button_barcode);
    btnBarcode.setOnClickListener(ButtonListener);
    AppCompatButton btnDetails =
        ticketsTagList.findViewById(R.id.tickets_ticket_not_ready_button_details);
    btnDetails.setOnClickListener(ButtonListener);
    // Both buttons take the branding color from getBrandingColor as their text color.
    int color = TMTicketsBrandingColor.getBrandingColor(ticketsTagList.getContext());
    btnBarcode.setTextColor(color);
    btnDetails.setTextColor(color);
  }

  @Override
  public void setupSuppressedVenueTicket(@Nullable String appName, @Nullable String appUrl) {
    // Without a context nothing is inflated, and the frame keeps its previous state view.
    if (mView.getContext() == null) {
      return;
    }
    View ticketsView =
        LayoutInflater.from(mView.getContext())
            .inflate(R.layout.tickets_tickets_redirect_delayed, mflTicketState, false);
    mflTicketState.removeAllViews();
    mflTicketState.addView(ticketsView);

    AppCompatTextView title = ticketsView.findViewById(R.id.tickets_ticket_not_ready_title);
    // A null appName is formatted as the literal text null in the title.
    title.setText(mView.getContext().getString(R.string.tickets_tickets_redirect_not_ready_title, appName));

    AppCompatTextView subTitle = ticketsView.findViewById(R.id.tickets_ticket_not_ready_subtitle);

    // The app name is wrapped in an HTML link pointing to the app URL
    String fullMessage = mView.getContext().getString(
            R.string.tickets_tickets_redirect_not_ready_subtitle,
            String.format("<a href=\"%s\">", appUrl),
            appName,
            "</a>"
    );
    // FROM_HTML_MODE_LEGACY turns the anchor into a URLSpan around the app name. Setting
    // LinkMovementMethod is what lets a tap on that span open appUrl; without it the text would
    // not react to taps. A null appUrl ends up as the text null inside the href.
    Spanned clickableText = HtmlCompat.fromHtml(fullMessage, HtmlCompat.FROM_HTML_MODE_LEGACY);
    subTitle.setText(clickableText);
    subTitle.setMovementMethod(LinkMovementMethod.getInstance());
  }


  @Override
  public void setupThirdPartyTicket(String entryGate) {
    View ticketsTagList =
        LayoutInflater.from(mView.getContext())
            .inflate(R.layout.tickets_view_ticket_third_party, mflTicketState, false);
    mflTicketState.removeAllViews();
    mflTicketState.addView(ticketsTagList);
    AppCompatTextView textView = ticketsTagList.findViewById(R.id.tickets_tv_entry_description);
    // entryGate is set unconditionally here, so a null or empty gate clears the layout's text
    // instead of keeping its default.
    textView.setText(entryGate);
    AppCompatButton captionBar = ticketsTagList.findViewById(R.id.tickets_view_caption_bar);
    captionBar.setOnClickListener(ButtonListener);
  }

  @Override
  public void setupCompletedTransfer(
      String orderId,
      String date,
      String firstName,
      String lastName,
      int transferClaimedCount) {
    View ticketsTagList =
        LayoutInflater.from(mView.getContext())
            .inflate(R.layout.tickets_view_ticket_transfer_completed, mflTicketState, false);
    mflTicketState.removeAllViews();
    mflTicketState.addView(ticketsTagList);
    AppCompatTextView tvTicketsTitle =
        ticketsTagList.findViewById(R.id.tickets_tv_claimed_ticket_title);
    AppCompatTextView tvRecipient =
        ticketsTagList.findViewById(R.id.tickets_tv_claimed_recipient);
    // CommonUtils.getNameString decides both the recipient line and the plural resource. With a
    // name, the recipient is shown and the claimed-by plural is used; without one, the recipient
    // view is GONE and the plain claimed plural is used.
    String name = CommonUtils.getNameString(firstName, lastName);
    int res;
    if (!TextUtils.isEmpty(name)) {
      tvRecipient.setText(name);
      tvRecipient.setVisibility(View.VISIBLE);
      res = R.plurals.tickets_claimed_ticket_by;
    } else {
      tvRecipient.setVisibility(View.GONE);
      res = R.plurals.tickets_claimed_ticket;
    }

    // The count serves both as the plural quantity and as the format argument. For example, 3
    // picks the locale's plural form for 3 and fills it with 3.
    String ticketsActions =
        mView.getResources().getQuantityString(res, transferClaimedCount, transferClaimedCount);
    tvTicketsTitle.setText(ticketsActions);

    TextView tvOrder = ticketsTagList.findViewById(R.id.tickets_tv_order_number_completed_transfer);
    // An empty orderId keeps the layout's order text. Otherwise the "cop-order-" literal is
    // removed before the id is formatted into the order-number string.
    if (!TextUtils.isEmpty(orderId)) {
      tvOrder.setText(
          mView.getString(
              R.string.tickets_tmx_order_number,
              orderId.replace("cop-order-", "")));
    }
    AppCompatTextView tvDate = ticketsTagList.findViewById(R.id.tickets_tv_claimed_date);
    // SimpleDateFormat.parse throws NullPointerException for a null date and ParseException for
    // text that does not match ORIGINAL_FORMAT. Both fall back to the undated claimed label; a
    // date that matches is rendered again with dateFormat.
    try {
      Date d = ORIGINAL_FORMAT.parse(date);
      tvDate.setText(
          mView.getString(R.string.tickets_claimed_on_date, dateFormat.format(d)));
    } catch (NullPointerException | ParseException ex) {
      Log.d(TAG, "setupCompletedTransfer: Error parsing date", ex);
      tvDate.setText(R.string.tickets_claimed);
    }
  }

  @Override
  public void setupPendingTransfer(
      String orderId,
      boolean isLoading,
      String transferId,
      String date,
      String firstName,
      String lastName,
      int transferSentCount) {
    // The view is stored in the field before the presenter call below. Anything the presenter
    // calls back on this class during that call, such as setupCancelActionForPendingTransfer,
    // therefore already finds the new view, even though its texts are filled only afterwards.
    transferPendingView =
        LayoutInflater.from(mView.getContext())
            .inflate(R.layout.tickets_view_ticket_transfer_pending, mflTicketState, false);
    mflTicketState.removeAllViews();
    mflTicketState.addView(transferPendingView);
    mView.getMPresenter().onPendingTransferManageCancelButton();
    AppCompatTextView tvTicketsTitle =
        transferPendingView.findViewById(R.id.tickets_tv_transferred_ticket_title);
    AppCompatTextView tvRecipient =
        transferPendingView.findViewById(R.id.tickets_tv_transferred_ticket_recipient);

    // The name and plural choice follow the same rule as in setupCompletedTransfer, using the
    // sent-to plurals instead.
    String name = CommonUtils.getNameString(firstName, lastName);
    int res;
    if (!TextUtils.isEmpty(name)) {
      tvRecipient.setText(name);
      tvRecipient.setVisibility(View.VISIBLE);
      res = R.plurals.tickets_sent_ticket_to;
    } else {
      tvRecipient.setVisibility(View.GONE);
      res = R.plurals.tickets_sent_ticket;
    }

    String ticketsActions =
        mView.getResources().getQuantityString(res, transferSentCount, transferSentCount);
    tvTicketsTitle.setText(ticketsActions);

    AppCompatTextView tvDescription =
        transferPendingView.findViewById(R.id.tickets_tv_transferred_ticket_desc);
    String desc = mView.getString(R.string.tickets_waiting_for_recipient);
    tvDescription.setText(desc);
    TextView tvOrder = transferPendingView.findViewById(R.id.tickets_tv_order_number);
    if (!TextUtils.isEmpty(orderId)) {
      tvOrder.setText(
          mView.getString(
              R.string.tickets_tmx_order_number,
              orderId.replace("cop-order-", "")));
    }

    AppCompatTextView tvDate = transferPendingView.findViewById(R.id.tickets_tv_transfer_date);
    // The date badge uses the branding color as background and the current theme's color for its
    // text.
    tvDate.setBackgroundColor(TMTicketsBrandingColor.getBrandingColor(mView.getActivity()));
    tvDate.setTextColor(TMTicketsThemeUtil.getTheme(mView.getActivity()).getColor());
    // A null or unparsable date falls back to the plain sent label; a parsed one is rendered with
    // dateFormat.
    try {
      Date d = ORIGINAL_FORMAT.parse(date);
      tvDate.setText(mView.getString(R.string.tickets_sent_on_date, dateFormat.format(d)));
    } catch (NullPointerException | ParseException e) {
      Log.d(TAG, "setupPendingTransfer: Error parsing date", e);
      tvDate.setText(R.string.tickets_sent);
    }
  }

  @Override
  public void setupCancelActionForPendingTransfer(String transferId, boolean isLoading) {
    // transferPendingView must already hold the view from setupPendingTransfer. With a transfer
    // id, the button is shown, wired and disabled only while loading. Without one, it is disabled,
    // but its visibility is left as the layout or an earlier call set it.
    AppCompatButton cancelButton =
        transferPendingView.findViewById(R.id.tickets_btn_cancel_transfer);
    if (transferId != null) {
      cancelButton.setEnabled(!isLoading);
      cancelButton.setVisibility(View.VISIBLE);
      cancelButton.setOnClickListener(ButtonListener);
    } else {
      cancelButton.setEnabled(false);
    }
  }

  @Override
  public void disableCancelActionForPendingTransfer() {
    ((AppCompatButton) transferPendingView.findViewById(R.id.tickets_btn_cancel_transfer))
        .setVisibility(View.GONE);
  }

  @Override
  @SuppressLint("SetTextI18n")
  public void setupPostedTicket(
      TmxPostingDetailsResponseBody.TmxPostingItem tmxPostingItem,
      String orderId,
      boolean pendingState,
      boolean isLoading,
      int ticketCount,
      String date,
      boolean isF2F) {
    // The view is stored before the two presenter calls below, so any call back into
    // showEditCancelActionsForPostedTicket during them finds this listing view.
    postedTicketView =
        LayoutInflater.from(mView.getContext())
            .inflate(R.layout.tickets_view_ticket_resale_posted, mflTicketState, false);
    mflTicketState.removeAllViews();
    mflTicketState.addView(postedTicketView);
    mView.getMPresenter().onPostedTicketManageCancelEditActions();
    mView.getMPresenter().setupEditPostingAvailability();

    AppCompatTextView tvTicketsTitle = postedTicketView.findViewById(R.id.tickets_tv_posted_ticket_title);
    // tryParseDate returns either an empty string or a suffix that starts with a space. The title
    // therefore reads as the plural text alone, or as the plural text followed by the on-date
    // text.
    String posted = tryParseDate(date);

    String ticketsActions =
        mView
            .getResources()
            .getQuantityString(R.plurals.tickets_resale_pending_title, ticketCount, ticketCount);

    tvTicketsTitle.setText(ticketsActions + posted);

    TextView tvOrder = postedTicketView.findViewById(R.id.tickets_tv_posted_ticket_order_number);
    if (!TextUtils.isEmpty(orderId)) {
      tvOrder.setText(
          mView.getString(
              R.string.tickets_tmx_order_number,
              orderId.replace("cop-order-", "")));
    }

    AppCompatTextView tvDate = postedTicketView.findViewById(R.id.tickets_tv_posted_ticket_date);
    tvDate.setBackgroundColor(TMTicketsBrandingColor.getBrandingColor(mView.getActivity()));
    tvDate.setTextColor(TMTicketsThemeUtil.getTheme(mView.getActivity()).getColor());
    // A pending listing shows the pending label and ignores any price.
    if (pendingState) {
      tvDate.setText(mView.getString(R.string.tickets_listing_pending));
    } else {
      try {
        // Without a posting item or ticket price, the label carries no amount; otherwise
        // CommonUtils.makePriceWithCurrency formats it. A NullPointerException raised while
        // formatting falls back to the same plain label.
        if (tmxPostingItem == null || tmxPostingItem.getTicketPrice() == null) {
          tvDate.setText(mView.getString(R.string.tickets_listed));
        } else {
          String price = CommonUtils.makePriceWithCurrency(tmxPostingItem.getTicketPrice());
          tvDate.setText(mView.getString(R.string.tickets_listed_at_price, price));
        }
      } catch (NullPointerException ex) {
        Log.d(TAG, "setupPostedTicket: Error parsing date", ex);
        tvDate.setText(mView.getString(R.string.tickets_listed));
      }
    }

    AppCompatTextView tvDescription = postedTicketView.findViewById(R.id.tickets_tv_posted_ticket_descr);
    // Without a payout price the description is removed from the layout. Otherwise it shows the
    // formatted payout and is made visible.
    if (tmxPostingItem == null || tmxPostingItem.getPayoutPrice() == null) {
      tvDescription.setVisibility(View.GONE);
    } else {
      String desc =
          CommonUtils.makePriceWithCurrency(tmxPostingItem.getPayoutPrice());
      tvDescription.setText(
          mView.getResources().getString(R.string.tickets_posted_ticket_description, desc));
      tvDescription.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void showEditCancelActionsForPostedTicket(
      boolean pendingState, boolean isLoading, boolean isF2F, boolean isAssignFlowEnabled) {
    // The cancel, manage and edit buttons first take their visibility from setButtonVisibility.
    // Each is disabled while loading and routes taps to ButtonListener.
    Button btnCancel = postedTicketView.findViewById(R.id.tickets_btn_cancel_posting);
    setButtonVisibility(btnCancel, pendingState);
    btnCancel.setEnabled(!isLoading);
    btnCancel.setOnClickListener(ButtonListener);
    Button manageListing = postedTicketView.findViewById(R.id.tickets_btn_manage_posting);
    setButtonVisibility(manageListing, pendingState);
    manageListing.setEnabled(!isLoading);
    manageListing.setOnClickListener(ButtonListener);

    // The assign-flow flag then overrides that visibility. When true, only manage can remain; when
    // false, only cancel can. At most one of the two is ever visible.
    if (isAssignFlowEnabled) {
      btnCancel.setVisibility(View.GONE);
    } else {
      manageListing.setVisibility(View.GONE);
    }

    Button btnEdit = postedTicketView.findViewById(R.id.tickets_btn_edit_posting);

    // Editing a listing is not available for face-to-face tickets
    FrameLayout flEditListing = postedTicketView.findViewById(R.id.tickets_fl_edit_listing);
    // For face-to-face tickets the whole frame holding the edit button is hidden, and the button
    // gets neither visibility changes, an enabled state nor a listener.
    if (isF2F) {
      flEditListing.setVisibility(View.GONE);
    } else {
      setButtonVisibility(btnEdit, pendingState);
      btnEdit.setEnabled(!isLoading);
      btnEdit.setOnClickListener(ButtonListener);
    }
  }

  /**
   * INVISIBLE rather than GONE keeps the button's space. The button is hidden when disableActions
   * is true or when ContextKt.isAustraliaOrNewZeland returns true for the activity; only when both
   * are false is it visible.
   */
  private void setButtonVisibility(Button button, boolean disableActions) {
    button.setVisibility(disableActions || ContextKt.isAustraliaOrNewZeland(mView.getActivity()) ? View.INVISIBLE : View.VISIBLE);
  }

  /**
   * Returns "" for a null or empty date. Otherwise it tries ORIGINAL_FORMAT and then
   * ADDITIONAL_FORMAT, formats the first that parses with dateFormat and prefixes a space. Any
   * exception counts as a failure; if both formats fail, each failure is logged and "" is
   * returned.
   */
  private String tryParseDate(String date) {
    String posted = "";
    if (TextUtils.isEmpty(date)) {
      return posted;
    }
    try {
      Date d = ORIGINAL_FORMAT.parse(date);
      posted = " " + mView.getResources().getString(R.string.tickets_on_date, dateFormat.format(d));
    } catch (Exception ex) {
      Log.e(TAG, "the posting Date field does not comply format " + ORIGINAL_FORMAT);
      try {
        Date d = ADDITIONAL_FORMAT.parse(date);
        posted =
            " " + mView.getResources().getString(R.string.tickets_on_date, dateFormat.format(d));
      } catch (Exception e) {
        Log.e(TAG, "the posting Date field does not comply format " + ADDITIONAL_FORMAT);
      }
    }
    return posted;
  }

  @Override
  @SuppressLint("SetTextI18n")
  public void setupResoldTicket(
      TmxPostingDetailsResponseBody.TmxPostingItem tmxPostingItem, String orderId, int ticketCount, String date) {
    // The view is stored before the presenter call below, which receives the posting item. The
    // showSoldDescription methods write into this view's description.
    completedResaleView =
        LayoutInflater.from(mView.getContext())
            .inflate(R.layout.tickets_view_ticket_resale_completed, mflTicketState, false);
    mflTicketState.removeAllViews();
    mflTicketState.addView(completedResaleView);
    AppCompatTextView tvTicketsTitle = completedResaleView.findViewById(R.id.tickets_tv_sold_ticket_title);

    AppCompatTextView tvDescription = completedResaleView.findViewById(R.id.tickets_tv_sold_ticket_desc);
    String ticketsSold = "";
    String soldDate = "";

    // With a count of zero or less, the title keeps the layout's text. Otherwise only
    // ORIGINAL_FORMAT is tried, and a null, empty or unparsable date drops just the on-date
    // suffix. For example, a count of 2 with a bad date yields the plural title alone.
    if ((ticketCount > 0)) {
      try {
        if (!TextUtils.isEmpty(date)) {
          Date d = ORIGINAL_FORMAT.parse(date);
          soldDate =
              " " + mView.getResources().getString(R.string.tickets_on_date, dateFormat.format(d));
        }
      } catch (Exception ex) {
        Log.e(TAG, "the posting Date field is wrong or empty");
      }

      ticketsSold =
          mView
                  .getResources()
                  .getQuantityString(
                      R.plurals.tickets_resale_complete_title, ticketCount, ticketCount)
              + soldDate;
      tvTicketsTitle.setText(ticketsSold);
    }

    mView.getMPresenter().onResoldTicketManageSoldDescription(tmxPostingItem);
    TextView tvOrder = completedResaleView.findViewById(R.id.tickets_tv_sold_ticket_order_number);
    if (!TextUtils.isEmpty(orderId)) {
      tvOrder.setText(
          mView.getString(
              R.string.tickets_tmx_order_number,
              orderId.replace("cop-order-", "")));
    }
    TextView tvDate = completedResaleView.findViewById(R.id.tickets_tv_sold_date);
    try {

      // The sold label includes the buyer price, formatted by CommonUtils.makePriceWithCurrency,
      // when the posting has one; otherwise it is the plain sold text. A NullPointerException
      // during formatting also falls back to the plain text.
      if (tmxPostingItem == null || tmxPostingItem.getBuyerPrice() == null) {
        tvDate.setText(mView.getString(R.string.tickets_sold));
      } else {
        String price = CommonUtils.makePriceWithCurrency(tmxPostingItem.getBuyerPrice());
        tvDate.setText(mView.getString(R.string.tickets_sold_at_price, price));
      }
    } catch (NullPointerException ex) {
      Log.d(TAG, "setupResoldTicket: Error parsing date", ex);
      tvDate.setText(mView.getString(R.string.tickets_sold));
    }
  }

  @Override
  public void showSoldDescriptionForResoldTicketWithBusinessDays(TmxPostingDetailsResponseBody.TmxPostingItem tmxPostingItem) {
    // Needs setupResoldTicket to have run. Without a posting item or payout price the generic sold
    // description is shown; otherwise the description includes the formatted payout.
    AppCompatTextView tvDescription = completedResaleView.findViewById(R.id.tickets_tv_sold_ticket_desc);
    if (tmxPostingItem == null || tmxPostingItem.getPayoutPrice() == null) {
      tvDescription.setText(mView.getString(R.string.tickets_sold_ticket_description));
    } else {
      String doubleAmount =
          CommonUtils.makePriceWithCurrency(tmxPostingItem.getPayoutPrice());
      tvDescription.setText(
          mView
              .getResources()
              .getString(R.string.tickets_sold_ticket_description_with_price, doubleAmount));
    }
  }

  @Override
  public void showSoldDescriptionForResoldTicketWithEmail() {
    // Replaces the sold description with the fixed email wording; completedResaleView must already
    // be set.
    AppCompatTextView tvDescription = completedResaleView.findViewById(R.id.tickets_tv_sold_ticket_desc);
    tvDescription.setText(mView.getResources().getString(R.string.tickets_sold_ticket_description_for_email));
  }

  @Override
  public void showSoldDescriptionForResoldTicketWithPayoutTiming() {
    ((AppCompatTextView) completedResaleView.findViewById(R.id.tickets_tv_sold_ticket_desc))
        .setText(mView.getString(R.string.tickets_sold_ticket_description_payout_timing_orders));
  }

  @Override
  public void loadAssignState(String orderId, String eventId, String eventName, AssignEntity entity) {
    // The cached ticket list is read from a named file through PresenceSdkFileUtils as a raw List.
    // It is passed on unchanged to AssignExtKt.loadAssignState, together with the frame, the
    // current ticket id and the event and order details.
    List eventList = PresenceSdkFileUtils.retrieveTicketList(mView.getContext(), "presence_sdk_tickets_for_barcode_view.ser");
    // The callbacks' function type must return a value, so each lambda returns null after
    // forwarding the tap to the presenter. The first callback handles the barcode tap and the
    // second the ticket-details tap.
    AssignExtKt.loadAssignState(this, mView.requireContext(), mflTicketState, mView.getModel().getTicketInfo().mTicketId, eventList, eventId, orderId, eventName, entity, () -> {
      mView.getMPresenter().viewBarcodeTapped();
      return null;
    }, () -> {
      mView.getMPresenter().ticketDetailsTapped();
      return null;
    });
  }

  @Override
  public void displayThirdPartyTicketReadyBy(int ticketCount, String month, String day) {
    View ticketsTagList =
        LayoutInflater.from(mView.getContext())
            .inflate(
                R.layout.tickets_view_ticket_third_party_ready_by, mflTicketState, false);
    mflTicketState.removeAllViews();
    mflTicketState.addView(ticketsTagList);
    AppCompatTextView textView = ticketsTagList.findViewById(R.id.tickets_tv_third_party_ticket_state);
    AppCompatButton captionBar = ticketsTagList.findViewById(R.id.tickets_view_caption_bar);
    captionBar.setOnClickListener(ButtonListener);
    // Only when both month and day are non-empty does the confirmed message get the plural title
    // and the calendar get its month and day. Otherwise the calendar block is removed from the
    // layout, and the state text stays as inflated.
    if (!TextUtils.isEmpty(month) && !TextUtils.isEmpty(day)) {
      textView =
          ticketsTagList.findViewById(R.id.tickets_tv_third_party_confirmed_state_message);
      textView.setText(
          mView
              .getResources()
              .getQuantityString(R.plurals.tickets_third_party_confirmed_title, ticketCount, ticketCount));
      ((AppCompatTextView) ticketsTagList.findViewById(R.id.tickets_tv_month)).setText(month);
      ((AppCompatTextView) ticketsTagList.findViewById(R.id.tickets_tv_day)).setText(day);
    } else {
      RelativeLayout relativeLayout = ticketsTagList.findViewById(R.id.tickets_rlCalendar);
      relativeLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void displayThirdPartyTicketInProgress() {
    View ticketsTagList =
        LayoutInflater.from(mView.getContext())
            .inflate(
                R.layout.tickets_view_ticket_third_party_in_progress, mflTicketState, false);
    mflTicketState.removeAllViews();
    mflTicketState.addView(ticketsTagList);

    // Only the caption button is wired here; the state message keeps the layout's text.
    AppCompatButton captionBar = ticketsTagList.findViewById(R.id.tickets_view_caption_bar);
    captionBar.setOnClickListener(ButtonListener);

    TextView thirdPartyTicketStateMessage =
        ticketsTagList.findViewById(R.id.tickets_tv_third_party_ticket_state);
  }

  @Override
  public void displayThirdPartyTicketInProgressFlashSeats(
      TmxEventTicketsResponseBody.EventTicket ticketInfo) {
    View ticketsView =
        LayoutInflater.from(mView.getContext())
            .inflate(
                R.layout.tickets_view_ticket_third_party_general, mflTicketState, false);
    mflTicketState.removeAllViews();
    mflTicketState.addView(ticketsView);

    AppCompatTextView tvBrokenStateMessage =
        ticketsView.findViewById(R.id.tickets_tv_third_party_broken_state_message);
    // The delivery date is used only when both dates exist and the event is after the delivery.
    // Otherwise the event date is used, or, without an event date, the no-date text. For example,
    // a delivery after the event, or no delivery date at all, shows the event date. The Date
    // object itself is passed as the format argument.
    Date deliveryDate = mView.getMPresenter().getModel().getDeliveryDate();
    Date eventDate = mView.getMPresenter().getModel().getEventDate();
    if (deliveryDate != null && eventDate != null && eventDate.after(deliveryDate)) {
      tvBrokenStateMessage.setText(
          mView
              .getResources()
              .getString(
                  R.string.tickets_view_ticket_third_party_in_progress_flash_seats_date,
                  deliveryDate));
    } else if (eventDate != null) {
      tvBrokenStateMessage.setText(
          mView
              .getResources()
              .getString(
                  R.string.tickets_view_ticket_third_party_in_progress_flash_seats_date,
                  eventDate));
    } else {
      tvBrokenStateMessage.setText(
          mView
              .getResources()
              .getString(
                  R.string
                      .tickets_view_ticket_third_party_in_progress_flash_seats_text_no_date));
    }
    // end of broken state message

    AppCompatButton btnCaptionBar = ticketsView.findViewById(R.id.tickets_view_caption_bar);
    btnCaptionBar.setOnClickListener(ButtonListener);

    AppCompatButton thirdPartyBtn = ticketsView.findViewById(R.id.tickets_view_more_info);
    thirdPartyBtn.setVisibility(View.VISIBLE);
    thirdPartyBtn.setOnClickListener(ButtonListener);

    TextView tvThirdPartyTicketState =
        ticketsView.findViewById(R.id.tickets_tv_third_party_ticket_state);
    tvThirdPartyTicketState.setText(
        R.string.tickets_tickets_are_not_ready_yet);
  }

  @Override
  public void displayThirdPartyTicketInProgressUPS(
      TmxEventTicketsResponseBody.EventTicket ticketInfo) {
    View ticketsView =
        LayoutInflater.from(mView.getContext())
            .inflate(
                R.layout.tickets_view_ticket_third_party_general, mflTicketState, false);
    mflTicketState.removeAllViews();
    mflTicketState.addView(ticketsView);

    AppCompatTextView tvBrokenStateMessage =
        ticketsView.findViewById(R.id.tickets_tv_third_party_broken_state_message);
    Date deliveryDate = mView.getMPresenter().getModel().getDeliveryDate();
    // With no delivery date the message is empty. Otherwise MONTH_AND_DAY_FORMAT fills the
    // delivery text.
    String date =
        deliveryDate != null
            ? mView
                .getResources()
                .getString(
                    R.string.tickets_view_ticket_third_party_in_progress_ups_text,
                    MONTH_AND_DAY_FORMAT.format(deliveryDate))
            : "";

    tvBrokenStateMessage.setText(date);

    // end of broken state message

    AppCompatButton btnCaptionBar = ticketsView.findViewById(R.id.tickets_view_caption_bar);
    btnCaptionBar.setOnClickListener(ButtonListener);

    TextView tvThirdPartyTicketState =
        ticketsView.findViewById(R.id.tickets_tv_third_party_ticket_state);
    tvThirdPartyTicketState.setText(
        R.string.tickets_tickets_are_not_ready_yet);
  }

  @Override
  public void displayThirdPartyTicketInProgressSuperbowl(
      TmxEventTicketsResponseBody.EventTicket ticketInfo) {
    View ticketsView =
        LayoutInflater.from(mView.getContext())
            .inflate(
                R.layout.tickets_view_ticket_third_party_general, mflTicketState, false);
    mflTicketState.removeAllViews();
    mflTicketState.addView(ticketsView);

    AppCompatTextView tvBrokenStateMessage =
        (AppCompatTextView)
            ticketsView.findViewById(R.id.tickets_tv_third_party_broken_state_message);

    // This variant shows a fixed message with no date logic, and it wires the more-info button.
    tvBrokenStateMessage.setText(
        mView
            .getResources()
            .getString(R.string.tickets_view_ticket_third_party_in_progress_superbowl_text));

    // end of broken state message

    AppCompatButton btnCaptionBar = ticketsView.findViewById(R.id.tickets_view_caption_bar);
    btnCaptionBar.setOnClickListener(ButtonListener);

    AppCompatButton thirdPartyBtn = ticketsView.findViewById(R.id.tickets_view_more_info);
    thirdPartyBtn.setVisibility(View.VISIBLE);
    thirdPartyBtn.setOnClickListener(ButtonListener);

    TextView tvThirdPartyTicketState =
        ticketsView.findViewById(R.id.tickets_tv_third_party_ticket_state);
  }

  @Override
  public void displayThirdPartyTicketCompletedUPS(
      TmxEventTicketsResponseBody.EventTicket ticketInfo) {
    View ticketsTagList =
        LayoutInflater.from(mView.getContext())
            .inflate(
                R.layout.tickets_view_ticket_third_party_ups_completed, mflTicketState, false);
    mflTicketState.removeAllViews();
    mflTicketState.addView(ticketsTagList);

    AppCompatButton captionBar = ticketsTagList.findViewById(R.id.tickets_view_caption_bar);
    captionBar.setOnClickListener(ButtonListener);

    // The caption, tracking-info and track-package buttons all route to the shared ButtonListener.
    AppCompatButton getTrackingInfo =
        ticketsTagList.findViewById(R.id.tickets_view_tracking_info);
    getTrackingInfo.setOnClickListener(ButtonListener);
    AppCompatButton trackPackage =
        ticketsTagList.findViewById(R.id.tickets_ticket_track_package_btn);
    trackPackage.setOnClickListener(ButtonListener);
  }

  @Override
  public void displayThirdPartyTicketDelayedUPS(
      TmxEventTicketsResponseBody.EventTicket ticketInfo) {

    View ticketsTagList =
        LayoutInflater.from(mView.getContext())
            .inflate(
                R.layout.tickets_view_ticket_third_party_general, mflTicketState, false);
    mflTicketState.removeAllViews();
    mflTicketState.addView(ticketsTagList);
    AppCompatTextView tvThirdPartyTicketState =
        ticketsTagList.findViewById(R.id.tickets_tv_third_party_ticket_state);

    AppCompatButton btnCaptionBar = ticketsTagList.findViewById(R.id.tickets_view_caption_bar);
    btnCaptionBar.setOnClickListener(ButtonListener);

    AppCompatButton thirdPartyBtn = ticketsTagList.findViewById(R.id.tickets_view_more_info);
    thirdPartyBtn.setVisibility(View.VISIBLE);
    thirdPartyBtn.setOnClickListener(ButtonListener);
    // Shows the same fixed message as setupThirdPartyNotificationFlashSeatsTicket.
    AppCompatTextView tvBrokenStateMessage =
        ticketsTagList.findViewById(R.id.tickets_tv_third_party_broken_state_message);
    String message =
        mView.getString(R.string.tickets_third_party_ticket_notification_state_message_flash_seats);
    tvBrokenStateMessage.setText(message);
  }

  @Override
  public void setupThirdPartyNotificationTicket(
      TmxEventTicketsResponseBody.EventTicket ticketInfo) {
    View ticketsTagList =
        LayoutInflater.from(mView.getContext())
            .inflate(
                R.layout.tickets_view_ticket_third_party_notification, mflTicketState, false);
    mflTicketState.removeAllViews();
    mflTicketState.addView(ticketsTagList);

    AppCompatButton btnCaptionBar = ticketsTagList.findViewById(R.id.tickets_view_caption_bar);
    btnCaptionBar.setOnClickListener(ButtonListener);

    AppCompatTextView tvThirdPartyTicketState =
        ticketsTagList.findViewById(R.id.tickets_tv_third_party_ticket_state);

    // The second part is formatted into the first and then located again, so that only that part
    // becomes the link. indexOf returns its first occurrence, so the resources must contain it
    // exactly once as the format argument. For example, a link text of length 12 found at index 25
    // gives a span from 25 to 37.
    String linkToParse =
        mView.getString(R.string.tickets_third_party_ticket_notification_state_message_second_part);
    String infoMessage =
        mView.getString(
            R.string.tickets_third_party_ticket_notification_state_message_first_part,
            linkToParse);
    SpannableStringBuilder spannable = new SpannableStringBuilder(infoMessage);
    int startIndexOfLink = infoMessage.indexOf(linkToParse);
    int endIndexOfLink = startIndexOfLink + linkToParse.length();

    // Link without underline over the second part of the message
    spannable.setSpan(
        new URLSpan("http://www.support.example/h/customer-service.html?tm_link=help_nav_4_contact") {
          @Override
          public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
          }
        },
        startIndexOfLink,
        endIndexOfLink,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    AppCompatTextView tvInfo =
        ticketsTagList.findViewById(R.id.tickets_tv_third_party_broken_state_message);
    // LinkMovementMethod makes the span react to taps. The link color comes from a fixed color
    // resource rather than from the branding helper.
    tvInfo.setMovementMethod(LinkMovementMethod.getInstance());
    tvInfo.setText(spannable);
    tvInfo.setLinkTextColor(ContextCompat.getColor(mView.getActivity(), R.color.tickets_tm_brand_blue));
  }



  @Override
  public void setupThirdPartyNotificationFlashSeatsTicket(
      TmxEventTicketsResponseBody.EventTicket ticketInfo) {
    View ticketsTagList =
        LayoutInflater.from(mView.getContext())
            .inflate(
                R.layout.tickets_view_ticket_third_party_general, mflTicketState, false);
    mflTicketState.removeAllViews();
    mflTicketState.addView(ticketsTagList);
    AppCompatTextView tvThirdPartyTicketState =
        ticketsTagList.findViewById(R.id.tickets_tv_third_party_ticket_state);

    AppCompatButton btnCaptionBar = ticketsTagList.findViewById(R.id.tickets_view_caption_bar);
    btnCaptionBar.setOnClickListener(ButtonListener);

    AppCompatButton thirdPartyBtn = ticketsTagList.findViewById(R.id.tickets_view_more_info);
    thirdPartyBtn.setVisibility(View.VISIBLE);
    thirdPartyBtn.setOnClickListener(ButtonListener);
    AppCompatTextView tvBrokenStateMessage =
        ticketsTagList.findViewById(R.id.tickets_tv_third_party_broken_state_message);
    String message =
        mView.getString(R.string.tickets_third_party_ticket_notification_state_message_flash_seats);
    tvBrokenStateMessage.setText(message);
  }

  @Override
  public void displayThirdPartyTicketCompletedFlashSeats(
      TmxEventTicketsResponseBody.EventTicket ticketInfo) {
    View ticketsTagList =
        LayoutInflater.from(mView.getContext())
            .inflate(
                R.layout.tickets_view_ticket_third_party_completed_flash_seats,
                mflTicketState,
                false);
    mflTicketState.removeAllViews();
    mflTicketState.addView(ticketsTagList);

    TextView address = ticketsTagList.findViewById(R.id.tickets_tv_third_party_gate);
    Button btnFlashSeats =
        ticketsTagList.findViewById(R.id.tickets_ticket_view_flash_seats_btn);
    btnFlashSeats.setOnClickListener(ButtonListener);
    // Without an entry gate the gate text shows the no-info string.
    if (!TextUtils.isEmpty(ticketInfo.getEntryGate())) {
      address.setText(ticketInfo.getEntryGate());
    } else {
      address.setText(R.string.tickets_no_info);
    }

    AppCompatButton captionBar = ticketsTagList.findViewById(R.id.tickets_view_caption_bar);
    captionBar.setOnClickListener(ButtonListener);
    AppCompatButton thirdPartyBtn = ticketsTagList.findViewById(R.id.tickets_view_more_info);
    thirdPartyBtn.setVisibility(View.VISIBLE);
    thirdPartyBtn.setOnClickListener(ButtonListener);
  }

  @Override
  public void displayThirdPartyTicketPDF() {
    View ticketsTagList =
        LayoutInflater.from(mView.getContext())
            .inflate(R.layout.tickets_view_ticket_third_party_pdf, mflTicketState, false);
    mflTicketState.removeAllViews();
    mflTicketState.addView(ticketsTagList);
    RelativeLayout btnExternalViewTicket = ticketsTagList.findViewById(R.id.tickets_btn_download_pdf);
    btnExternalViewTicket.setOnClickListener(ButtonListener);
    // SRC_ATOP tints only where the background has pixels, so its shape is kept while it takes the
    // branding color.
    btnExternalViewTicket.setBackgroundTintMode(PorterDuff.Mode.SRC_ATOP);
    btnExternalViewTicket.setBackgroundTintList(
        ColorStateList.valueOf(
            TMTicketsBrandingColor.getBrandingColor(mView.getContext())));

    AppCompatTextView tvViewPdfTitle = ticketsTagList.findViewById(R.id.tickets_view_pdf_title);
    tvViewPdfTitle.setTextColor(mView.getContext().getResources().getColor(R.color.tickets_white));
    // The title is white on the branded button, and the subtitle is removed from the layout.
    tvViewPdfTitle.setText(R.string.tickets_view_pdf_tickets_only);
    ticketsTagList.findViewById(R.id.tickets_view_pdf_subtitle).setVisibility(View.GONE);
    AppCompatButton btnCaptionBar = ticketsTagList.findViewById(R.id.tickets_view_caption_bar);
    btnCaptionBar.setOnClickListener(ButtonListener);
    ProgressBar pbDownloadPdf = ticketsTagList.findViewById(R.id.tickets_pb_downloading_pdf);
    // The spinner's indeterminate drawable is colored by multiplying it with the branding color.
    // entryType is then set to PDF for analytics.
    pbDownloadPdf.getIndeterminateDrawable()
        .setColorFilter(
            TMTicketsBrandingColor.getBrandingColor(mView.getContext()),
            PorterDuff.Mode.MULTIPLY);
    entryType = AnalyticsConstants.EntryType.PDF;
  }

  @Override
  public void setupUnknownTicketPlaceholder(TmxEventTicketsResponseBody.EventTicket ticketInfo) {
    View ticketsTagList =
        LayoutInflater.from(mView.getContext())
            .inflate(
                R.layout.tickets_view_ticket_third_party_general, mflTicketState, false);
    mflTicketState.removeAllViews();
    mflTicketState.addView(ticketsTagList);
    AppCompatTextView thirdPartyTicketStateMessage =
        ticketsTagList.findViewById(R.id.tickets_tv_third_party_ticket_state);
    // The ticket's raw order status becomes the state text; a null status shows empty text.
    thirdPartyTicketStateMessage.setText(ticketInfo.mOrderStatus);
  }

  @Override
  public void displayThirdPartyTicketParkwhiz(
      TmxEventTicketsResponseBody.EventTicket ticketInfo) {
    View ticketsTagList =
        LayoutInflater.from(mView.getContext())
            .inflate(R.layout.tickets_view_ticket_third_party_parkwhiz, mflTicketState, false);
    mflTicketState.removeAllViews();
    mflTicketState.addView(ticketsTagList);
    TextView address = ticketsTagList.findViewById(R.id.tickets_tv_third_party_gate);
    Button btnParkwhizTicket =
        ticketsTagList.findViewById(R.id.tickets_ticket_view_parkwhiz_btn);
    btnParkwhizTicket.setOnClickListener(ButtonListener);
    // Without an entry gate the gate text shows the no-info string.
    if (!TextUtils.isEmpty(ticketInfo.getEntryGate())) {
      address.setText(ticketInfo.getEntryGate());
    } else {
      address.setText(R.string.tickets_no_info);
    }

    AppCompatButton captionBar = ticketsTagList.findViewById(R.id.tickets_view_caption_bar);
    captionBar.setOnClickListener(ButtonListener);
    AppCompatButton thirdPartyBtn = ticketsTagList.findViewById(R.id.tickets_view_more_info);
    // Unlike most other third-party variants, the more-info button is hidden here and gets no
    // listener.
    thirdPartyBtn.setVisibility(View.GONE);
  }

  @Override
  public void displayThirdPartyTicketSuperbowl(
      TmxEventTicketsResponseBody.EventTicket ticketInfo) {
    View ticketsTagList =
        LayoutInflater.from(mView.getContext())
            .inflate(
                R.layout.tickets_view_ticket_third_party_superbowl, mflTicketState, false);
    mflTicketState.removeAllViews();
    mflTicketState.addView(ticketsTagList);
    TextView gateLabel = ticketsTagList.findViewById(R.id.tickets_tv_third_party_location_label);
    TextView address = ticketsTagList.findViewById(R.id.tickets_tv_third_party_location);

    View btnExternalViewTicket =
        ticketsTagList.findViewById(R.id.tickets_ticket_view_superbowl_btn);
    btnExternalViewTicket.setOnClickListener(ButtonListener);

    // The two description lines replace the label and location only when they are present. A
    // missing delivery or an empty line keeps the layout's text.
    if (ticketInfo.getDelivery() != null) {
      if (!TextUtils.isEmpty(ticketInfo.getDelivery().descriptionLine1)) {
        gateLabel.setText(ticketInfo.getDelivery().descriptionLine1);
      }

      if (!TextUtils.isEmpty(ticketInfo.getDelivery().descriptionLine2)) {
        address.setText(ticketInfo.getDelivery().descriptionLine2);
      }
    }

    AppCompatButton captionBar = ticketsTagList.findViewById(R.id.tickets_view_caption_bar);
    captionBar.setOnClickListener(ButtonListener);
  }

  @Override
  public void displayThirdPartyMobileTransferTicketInProgress(
      TmxEventTicketsResponseBody.EventTicket ticketInfo) {
    View ticketsView =
        LayoutInflater.from(mView.getContext())
            .inflate(
                R.layout.tickets_view_ticket_third_party_mobile_transfer_in_progress,
                mflTicketState,
                false);
    mflTicketState.removeAllViews();
    mflTicketState.addView(ticketsView);

    TextView tvMessage =
        ticketsView.findViewById(R.id.tickets_tv_third_party_in_progress_message);
    Date deliveryDate = mView.getMPresenter().getModel().getDeliveryDate();
    Date eventDate = mView.getMPresenter().getModel().getEventDate();
    // Picks the date by the same rule as displayThirdPartyTicketInProgressFlashSeats, here through
    // mView.getString.
    if (deliveryDate != null && eventDate != null && eventDate.after(deliveryDate)) {
      tvMessage.setText(
          mView.getString(
              R.string.tickets_view_ticket_third_party_in_progress_flash_seats_date, deliveryDate));
    } else if (eventDate != null) {
      tvMessage.setText(
          mView
              .getString(
                  R.string.tickets_view_ticket_third_party_in_progress_flash_seats_date,
                  eventDate));
    } else {
      tvMessage.setText(
          mView.getString(
              R.string.tickets_view_ticket_third_party_in_progress_flash_seats_text_no_date));
    }

    Button btnCaptionBar = ticketsView.findViewById(R.id.tickets_view_caption_bar);
    btnCaptionBar.setOnClickListener(ButtonListener);

    Button thirdPartyBtn = ticketsView.findViewById(R.id.tickets_view_more_info);
    thirdPartyBtn.setOnClickListener(ButtonListener);

    TextView tvThirdPartyTicketState =
        (TextView) ticketsView.findViewById(R.id.tickets_tv_third_party_ticket_state);
  }

  @Override
  public void displayThirdPartyMobileTransferTicketCompleted(
      TmxEventTicketsResponseBody.EventTicket ticketInfo) {
    View completedView =
        LayoutInflater.from(mView.getContext())
            .inflate(
                R.layout.tickets_view_ticket_third_party_mobile_transfer_completed,
                mflTicketState,
                false);
    mflTicketState.removeAllViews();
    TextView address = completedView.findViewById(R.id.tickets_tv_entry_description);
    String description = ticketInfo.getEntryGate();
    // An empty entry gate keeps the layout's description. The text is filled before the view is
    // added, and the view is added within this same call.
    if (!TextUtils.isEmpty(description)) {
      address.setText(description);
    }
    mflTicketState.addView(completedView);
    Button getTickets = completedView.findViewById(R.id.tickets_btn_get_tickets);
    getTickets.setOnClickListener(ButtonListener);

    Button btnCaptionBar = completedView.findViewById(R.id.tickets_view_caption_bar);
    btnCaptionBar.setOnClickListener(ButtonListener);
  }

  @Override
  public void displayThirdPartyMobileTransferTicketDelayed(
      TmxEventTicketsResponseBody.EventTicket ticketInfo) {
    // Reuses the in-progress layout and overrides its state title and message with the delayed
    // texts.
    View ticketsView =
        LayoutInflater.from(mView.getContext())
            .inflate(
                R.layout.tickets_view_ticket_third_party_mobile_transfer_in_progress,
                mflTicketState,
                false);
    mflTicketState.removeAllViews();
    mflTicketState.addView(ticketsView);
    TextView tvThirdPartyTicketState =
        ticketsView.findViewById(R.id.tickets_tv_third_party_ticket_state);
    tvThirdPartyTicketState.setText(mView.getString(R.string.tickets_order_delayed));
    TextView tvMessage =
        ticketsView.findViewById(R.id.tickets_tv_third_party_in_progress_message);
    tvMessage.setText(
        mView.getString(R.string.tickets_third_party_mobile_transfer_ticket_delayed_text));

    Button btnCaptionBar = ticketsView.findViewById(R.id.tickets_view_caption_bar);
    btnCaptionBar.setOnClickListener(ButtonListener);

    Button thirdPartyBtn = ticketsView.findViewById(R.id.tickets_view_more_info);
    thirdPartyBtn.setOnClickListener(ButtonListener);
  }

  @Override
  public void setupStreamingTicketWithTimer(long countdown) {
    // As in setupAvailableTicketWithTimer, the countdown is configured before the view is added,
    // and mView is registered as the expiry listener.
    View ticketsTagList =
        LayoutInflater.from(mView.getContext())
            .inflate(R.layout.tickets_view_streaming_ticket_with_timer, mflTicketState, false);
    mflTicketState.removeAllViews();
    Button btnOpenEvent = ticketsTagList.findViewById(R.id.tickets_btn_details);
    btnOpenEvent.setOnClickListener(ButtonListener);
    CountdownTimerView tvStartTime = ticketsTagList.findViewById(R.id.tickets_cdt_watch_on);
    tvStartTime.setCountDownDuration(countdown);
    tvStartTime.setCountDownExpiredListener(mView);
    tvStartTime.setVisibility(View.VISIBLE);
    mflTicketState.addView(ticketsTagList);
  }

  @Override
  public void setupStreamingAvailableTicket(
      String text, TmxEventListResponseBody.PromoterBranding promoterBranding) {
    View ticketsTagList =
        LayoutInflater.from(mView.getContext())
            .inflate(R.layout.tickets_view_streaming_ticket, mflTicketState, false);
    mflTicketState.removeAllViews();
    mflTicketState.addView(ticketsTagList);
    TextView tvStartTime = ticketsTagList.findViewById(R.id.tickets_tv_title);
    // An empty or null title removes the title line from the layout.
    if (!TextUtils.isEmpty(text)) {
      tvStartTime.setVisibility(View.VISIBLE);
      tvStartTime.setText(text);
    } else {
      tvStartTime.setVisibility(View.GONE);
    }
    Button btnOpenEvent = ticketsTagList.findViewById(R.id.tickets_btn_details);
    btnOpenEvent.setOnClickListener(ButtonListener);
    Button btnWatchLiveStream =
        ticketsTagList.findViewById(R.id.tickets_btn_watch_live_stream);
    // The watch button appears only when the model has a live-stream link. A promoter color, when
    // present, must be a form Color.parseColor accepts, such as #RRGGBB; otherwise
    // Color.parseColor throws IllegalArgumentException.
    if (!TextUtils.isEmpty(mView.getMPresenter().getModel().getLinkForLiveStream())) {
      btnWatchLiveStream.setVisibility(View.VISIBLE);
      if (promoterBranding != null && promoterBranding.color != null) {
        btnWatchLiveStream.setBackgroundColor(Color.parseColor(promoterBranding.color));
      }
      btnWatchLiveStream.setOnClickListener(ButtonListener);
    } else {
      btnWatchLiveStream.setVisibility(View.GONE);
    }
  }

  /**
   * Works on the host's whole view tree rather than on mflTicketState, and does nothing when the
   * host view is null. All four core views must be found before anything changes; the view-PDF
   * button is optional. When show is true, the spinner and downloading text appear while the icon,
   * PDF button and scan-barcode text are hidden; false reverses each of these.
   */
  public void showDownloadingProgress(boolean show) {
    View parentView = mView.getView();
    if (parentView == null) {
      return;
    }

    ProgressBar pbDownloadPdf = parentView.findViewById(R.id.tickets_pb_downloading_pdf);
    AppCompatImageView dloadIcon =
        parentView.findViewById(R.id.tickets_btn_combined_view_delivery_image);
    AppCompatTextView dloadMessage =
        parentView.findViewById(R.id.tickets_tv_downloading_pdf);
    AppCompatTextView barcodeMessage =
        parentView.findViewById(R.id.tickets_btn_combined_view_mobile_delivery_text_scan_barcode);
    LinearLayout viewPdfButton = parentView.findViewById(R.id.tickets_btn_view_pdf);
    if (pbDownloadPdf != null && dloadMessage != null && dloadIcon != null && barcodeMessage != null) {
      pbDownloadPdf.setVisibility(show ? View.VISIBLE : View.GONE);
      dloadMessage.setVisibility(show ? View.VISIBLE : View.GONE);
      dloadIcon.setVisibility(show ? View.GONE : View.VISIBLE);
      if(viewPdfButton != null) {
        viewPdfButton.setVisibility(show ? View.GONE : View.VISIBLE);
      }
      barcodeMessage.setVisibility(show ? View.GONE : View.VISIBLE);
    }
  }

  /**
   * Unlike the toggles below, the views found here are not null-checked, so each id must be
   * present in the host's current view tree. The method turns the download button's background
   * black, removes the pay button, and shows the delivery icon and scan-barcode text again.
   */
  public void onAndroidPayPresenceError() {
    View parentView = mView.getView();
    if (parentView == null) {
      return;
    }
    parentView
        .findViewById(R.id.tickets_btn_download_pdf)
        .setBackgroundColor(
            ContextCompat.getColor(parentView.getContext(), R.color.tickets_tm_black));

    parentView.findViewById(R.id.tickets_btn_save_to_android_pay).setVisibility(View.GONE);

    parentView
        .findViewById(R.id.tickets_btn_combined_view_delivery_image)
        .setVisibility(View.VISIBLE);
    parentView
        .findViewById(R.id.tickets_btn_combined_view_mobile_delivery_text_scan_barcode)
        .setVisibility(View.VISIBLE);
  }

  /**
   * Swaps the edit button for its progress bar, and hideProgressBarOnEditListingBtn swaps them
   * back. Each view that is missing is skipped on its own.
   */
  public void showProgressBarOnEditListingBtn() {
    View parentView = mView.getView();
    if (parentView == null) {
      return;
    }
    Button editButton = parentView.findViewById(R.id.tickets_btn_edit_posting);
    if (editButton != null) {
      editButton.setVisibility(View.GONE);
    }
    ProgressBar progressBar = parentView.findViewById(R.id.tickets_progressbar_for_edit_posting);
    if (progressBar != null) {
      progressBar.setVisibility(View.VISIBLE);
    }
  }

  public void hideProgressBarOnEditListingBtn() {
    View parentView = mView.getView();
    if (parentView == null) {
      return;
    }

    Button editButton = parentView.findViewById(R.id.tickets_btn_edit_posting);
    if (editButton != null) {
      editButton.setVisibility(View.VISIBLE);
    }
    ProgressBar progressBar = parentView.findViewById(R.id.tickets_progressbar_for_edit_posting);
    if (progressBar != null) {
      progressBar.setVisibility(View.GONE);
    }
  }

  /**
   * The edit frame is shown without a null check, so it must exist in the host view. When the host
   * view itself is null, nothing happens.
   */
  public void showEditPostingButton() {
    View parentView = mView.getView();
    if (parentView != null) {
      parentView.findViewById(R.id.tickets_fl_edit_listing).setVisibility(View.VISIBLE);
    }
  }

  /**
   * Hides the edit frame under the same precondition as showEditPostingButton; GONE frees its
   * space.
   */
  public void hideEditPostingButton() {
    View parentView = mView.getView();
    if (parentView != null) {
      parentView.findViewById(R.id.tickets_fl_edit_listing).setVisibility(View.GONE);
    }
  }

  /**
   * Each toggle below looks up its button in the host's view tree and changes only its enabled
   * state or visibility. A null host view or a missing button makes the call do nothing, including
   * before the matching setup has inflated the button.
   */
  public void toggleEditPostingAvailability(boolean isActive) {
    View parentView = mView.getView();
    if (parentView == null) {
      return;
    }

    Button editButton = parentView.findViewById(R.id.tickets_btn_edit_posting);
    if (editButton != null) {
      editButton.setEnabled(isActive);
    }
  }

  /**
   * Hiding uses GONE, which frees the button's space. Showing leaves the enabled state as it was.
   */
  public void toggleEditPostingVisibility(boolean isVisible) {
    View parentView = mView.getView();
    if (parentView == null) {
      return;
    }

    Button editButton = parentView.findViewById(R.id.tickets_btn_edit_posting);
    if (editButton != null) {
      editButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Enables or disables the listing's cancel button, separately from
   * toggleCancelPostingVisibility.
   */
  public void toggleCancelPostingAvailability(boolean isActive) {
    View parentView = mView.getView();
    if (parentView == null) {
      return;
    }

    Button cancelButton = parentView.findViewById(R.id.tickets_btn_cancel_posting);
    if (cancelButton != null) {
      cancelButton.setEnabled(isActive);
    }
  }

  /**
   * Enables or disables the manage button that showEditCancelActionsForPostedTicket leaves visible
   * when the assign flow is enabled.
   */
  public void toggleManagePostingAvailability(boolean isActive) {
    View parentView = mView.getView();
    if (parentView == null) {
      return;
    }

    Button manageButton = parentView.findViewById(R.id.tickets_btn_manage_posting);
    if (manageButton != null) {
      manageButton.setEnabled(isActive);
    }
  }

  public void toggleCancelPostingVisibility(boolean isVisible) {
    View parentView = mView.getView();
    if (parentView == null) {
      return;
    }

    Button cancelButton = parentView.findViewById(R.id.tickets_btn_cancel_posting);
    if (cancelButton != null) {
      cancelButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
  }

  public void toggleManagePostingVisibility(boolean isVisible) {
    View parentView = mView.getView();
    if (parentView == null) {
      return;
    }

    Button manageButton = parentView.findViewById(R.id.tickets_btn_manage_posting);
    if (manageButton != null) {
      manageButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Acts on the same cancel button as setupCancelActionForPendingTransfer, but finds it through
   * the host view. It therefore does nothing while the pending-transfer layout is not shown.
   */
  public void toggleCancelTransferAvailability(boolean isActive) {
    View parentView = mView.getView();
    if (parentView == null) {
      return;
    }

    AppCompatButton cancelButton = parentView.findViewById(R.id.tickets_btn_cancel_transfer);
    if (cancelButton != null) {
      cancelButton.setEnabled(isActive);
    }
  }

  public void toggleCancelTransferVisibility(boolean isVisible) {
    View parentView = mView.getView();
    if (parentView == null) {
      return;
    }

    AppCompatButton cancelButton = parentView.findViewById(R.id.tickets_btn_cancel_transfer);
    if (cancelButton != null) {
      cancelButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
  }

  @Override
  public void showViewTicketLoadingProgressBar(boolean enable) {
    View parentView = mView.getView();
    if (parentView == null) {
      return;
    }

    // These three views exist only in layouts that have the view-ticket button, such as the one
    // setupAvailableTicket inflates. Nothing changes unless all three are found.
    ImageView viewBarcodeVectorImage = parentView.findViewById(R.id.view_barcode_vector_id);
    TextView viewTicketMainButtonText = parentView.findViewById(R.id.tv_view_barcode_id);
    ProgressBar viewTicketProgressBar = parentView.findViewById(R.id.progress_view_ticket_id);

    if(viewBarcodeVectorImage != null && viewTicketMainButtonText != null && viewTicketProgressBar != null ) {
      // While loading, the icon and label become INVISIBLE, keeping the button's size, and the
      // progress bar takes their place. Disabling reverses all three.
      if(enable) {
        viewBarcodeVectorImage.setVisibility(View.INVISIBLE);
        viewTicketMainButtonText.setVisibility(View.INVISIBLE);
        viewTicketProgressBar.setVisibility(View.VISIBLE);
      } else {
        viewBarcodeVectorImage.setVisibility(View.VISIBLE);
        viewTicketMainButtonText.setVisibility(View.VISIBLE);
        viewTicketProgressBar.setVisibility(View.INVISIBLE);
      }
    }
  }

  @Override
  public void showDeviceLimitBottomSheetError(@NonNull String ticketId) {
    View rootView = mView.getView();

    if (rootView == null) {
      return;
    }
    // A new bottom sheet is built on every call. The layout is inflated with mflTicketState only
    // to get layout params and is never added to the frame.
    View view = LayoutInflater.from(rootView.getContext())
        .inflate(R.layout.tickets_view_bottom_sheet_dialog_device_limit_reached, mflTicketState, false);

    Button btnCardOnGoogleWallet = view.findViewById(R.id.bottom_sheet_btn_save_to_google_wallet);
    // The wallet action runs only when mView.getActivity() is non-null. It then hands the ticket
    // id to the TicketGoogleBinding handler, opens a tab through a new GoogleSignInClient and
    // records the wallet event in analytics, in that order.
    btnCardOnGoogleWallet.setOnClickListener(clickedView -> {
      FragmentActivity activity = mView.getActivity();
      if (activity != null) {
        TicketGoogleBinding.INSTANCE.getHandler().sendTicketId(ticketId);
        GoogleSignInClient googleSignInClient = new GoogleSignInClient();
        googleSignInClient.openTab(activity);
        TmxProxyAnalyticsApi.getInstance(rootView.getContext()).trackWallet(ticketId);
      }
    });

    Button btnShowFanSupportPages = view.findViewById(R.id.btn_show_fan_support_pages);
    btnShowFanSupportPages.setOnClickListener(clickedView -> {
      // Opens the support page with ACTION_VIEW from the root view's context. If no installed app
      // can handle the intent, startActivity throws ActivityNotFoundException.
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse("https://help.support.example/hc/en-us/articles/9605825450129-How-to-Contact-Us"));
      rootView.getContext().startActivity(intent);
    });

    BottomSheetDialog genericErrorBottomSheetDialog = new BottomSheetDialog(rootView.getContext());
    genericErrorBottomSheetDialog.setContentView(view);
    genericErrorBottomSheetDialog.show();
    // The listener is registered after show(), but dismissal can only happen later, so every
    // dismissal still reaches it. On dismissal the view-ticket button leaves its loading state.
    genericErrorBottomSheetDialog.setOnDismissListener(dialogInterface -> {
      showViewTicketLoadingProgressBar(false);
    });
  }

}
