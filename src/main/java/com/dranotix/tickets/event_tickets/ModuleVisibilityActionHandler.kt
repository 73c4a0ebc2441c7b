package com.dranotix.tickets.event_tickets

import android.graphics.Rect
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import java.util.HashSet
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * map.size serves as the count of modules already viewed. Each collection emits the states for one
 * visibility check.
 */
class ModuleVisibilityActionHandler {
     internal operator fun invoke(
         map:HashSet<View>,
         scrollView:ScrollView,
         modulesContainer:LinearLayout
    ): Flow<ModuleVisibilityState> =
        flow {
            //initialize conditions and scroll area
            if(map.size < modulesContainer.childCount) {
                // This is the same Rect instance that getLocalVisibleRect fills below after it has
                // been emitted.
                val svTrackingBounds = Rect()
                emit(ModuleVisibilityState.InitScrollBounds(svTrackingBounds))
                //get next view
                val view = modulesContainer.getChildAt(map.size)
                // getLocalVisibleRect returns false when no part of the view is visible. A null
                // child also skips reporting.
                if (view?.getLocalVisibleRect(svTrackingBounds) == true) {
                    // Reported only before any module is registered.
                    if(map.size == 0){
                        emit(ModuleVisibilityState.ReportModulesShown)
                    }
                    //report index + 1 (size of viewed hash set or count) and track - using cumulative addition of viewed modules
                    emit(ModuleVisibilityState.ReportSpecificModuleViewed(map.size+1))
                    //add next view into viewed modules
                    emit(ModuleVisibilityState.RegisterViewAsAlreadyViewed(modulesContainer.getChildAt((map.size))))
                }
            }else{
                // Once map holds as many views as there are children, nothing else is emitted,
                // including the bottom-of-scroll check.
                emit(ModuleVisibilityState.Idle) // since we reached size limits
                return@flow
            }
            //force to track last view if the scroll view cannot scroll further down
            if (!scrollView.canScrollVertically(1)) {
                //report count of modules
                emit(ModuleVisibilityState.ReportSpecificModuleViewed(modulesContainer.childCount))
                //add last view into viewed modules
                modulesContainer.getChildAt(modulesContainer.childCount - 1)?.let { lastView ->
                    emit(
                        ModuleVisibilityState.RegisterViewAsAlreadyViewed(lastView)
                    )
                }
            }
        }
}
