/*
 * Base bottom sheet dialog fragment that sizes the sheet, optionally locks it open and can block
 * dragging. When the dialog is shown, onShow sets the sheet height and peek height from the stored
 * height and keeps the sheet's BottomSheetBehavior. The drag, lock and hide rules live in
 * callbacks installed on that behavior. enableDragging and disableDragging act only after the
 * behavior is kept, which happens in onShow or setHeight.
 */
package com.dranotix.tickets.base

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dranotix.tickets.R
import com.dranotix.tickets.util.DeviceDimensionHelper

abstract class TmxBaseBottomSheetFragment : BottomSheetDialogFragment(),
    DialogInterface.OnShowListener {
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    private var isDialogLocked = false

    /**
     * Passed to convertDpToPixel and truncated by toInt; both the sheet height and the peek height
     * use it.
     */
    private var height = DEFAULT_HEIGHT

    private val bottomSheetListener: BottomSheetBehavior.BottomSheetCallback =
        TmxBottomSheetListener()

    /**
     * Runs the base rules first: it re-expands a locked sheet and dismisses on hide. It then also
     * turns any drag back into STATE_EXPANDED.
     */
    private val bottomSheetListenerNoDragging: BottomSheetBehavior.BottomSheetCallback =
        object : TmxBottomSheetListener() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                super.onStateChanged(bottomSheet, newState)
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The sheet view only exists once the dialog is shown, so sizing is deferred to onShow.
        dialog.setOnShowListener(this)
        return dialog
    }

    override fun onShow(dialogInterface: DialogInterface) {
        val bottomSheetDialog = dialogInterface as? BottomSheetDialog
        val bottomSheetInternal =
            bottomSheetDialog?.findViewById<View>(R.id.design_bottom_sheet)
        bottomSheetInternal?.let {
            it.layoutParams.height = DeviceDimensionHelper.convertDpToPixel(height, context).toInt()
        }
        // The behavior belongs to the CoordinatorLayout params of the parent of the fragment's
        // view; without that parent, nothing is kept or installed.
        val parent = view?.parent
        (parent as? View)?.layoutParams?.let { params ->
            val coordinatorLayoutParam = params as? CoordinatorLayout.LayoutParams
            (coordinatorLayoutParam?.behavior as? BottomSheetBehavior<View>)?.let { behavior ->
                bottomSheetBehavior = behavior
                // Each show installs the dragging-enabled callback, so disableDragging must be
                // called again after this to take effect.
                bottomSheetBehavior?.setBottomSheetCallback(bottomSheetListener)
                bottomSheetBehavior?.peekHeight =
                    DeviceDimensionHelper.convertDpToPixel(height, context).toInt()
            }
        }
    }

    protected fun setDialogLocked(dialogLocked: Boolean) {
        isDialogLocked = dialogLocked
        // If the dialog is not created yet, only the flag changes. The flag is read on every state
        // change, so it still applies later.
        dialog?.setCanceledOnTouchOutside(!dialogLocked)
    }

    /**
     * Stores the height for the next onShow and applies it at once if the dialog and view already
     * exist.
     */
    fun setHeight(height: Float) {
        this.height = height
        val dialog = dialog as? BottomSheetDialog
        val bottomSheetInternal =
            dialog?.findViewById<View>(R.id.design_bottom_sheet)
        val parent = view?.parent
        (parent as? View)?.let { parentView ->
            val coordinatorLayoutParams = parentView.layoutParams as? CoordinatorLayout.LayoutParams
            val behavior = coordinatorLayoutParams?.behavior
            bottomSheetInternal?.let {
                it.layoutParams.height = DeviceDimensionHelper.convertDpToPixel(height, context).toInt()
            }
            when (behavior) {
                is BottomSheetBehavior<*> -> {
                    // Keeps the behavior but does not install a callback; that happens in onShow
                    // or through enableDragging and disableDragging.
                    bottomSheetBehavior = behavior as? BottomSheetBehavior<View>
                    bottomSheetBehavior?.peekHeight =
                        DeviceDimensionHelper.convertDpToPixel(height, context).toInt()
                }
            }
            // Changing layoutParams.height in place does not trigger a layout pass, so one is
            // requested here.
            bottomSheetInternal?.requestLayout()
        }
    }

    protected fun enableDragging() {
        setBottomSheetListener(bottomSheetListener)
    }

    protected fun disableDragging() {
        setBottomSheetListener(bottomSheetListenerNoDragging)
    }

    private fun setBottomSheetListener(bottomSheetListener: BottomSheetBehavior.BottomSheetCallback) {
        bottomSheetBehavior?.setBottomSheetCallback(bottomSheetListener)
    }

    private open inner class TmxBottomSheetListener : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // While locked, every state change, hidden included, is forced back to expanded, so
            // the sheet cannot be closed by a swipe.
            if (isDialogLocked) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss()
            }
        }
    }

    companion object {
        @Deprecated("value should set based on extension that will be applied on top later")
        const val DEFAULT_HEIGHT = 240F
    }
}
