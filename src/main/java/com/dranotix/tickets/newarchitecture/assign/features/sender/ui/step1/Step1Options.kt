/*
 * Draws the two states of the step 1 attendance question: Options offers yes and no, and Confirmed
 * replaces them after an answer; the caller swaps between them and handles every tap.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.ui.step1

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dranotix.tickets.R

/**
 * The answers to "will you attend?".
 */
@Composable
internal fun Options(onYes: () -> Unit, onNo: () -> Unit) {
    // weight(1f) on each button splits what is left after the 8dp gap evenly, so the filled yes
    // and the outlined no stay the same width.
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Button(onClick = onYes, modifier = Modifier.weight(1f)) {
            Text(text = stringResource(R.string.tickets_assign_step1_yes))
        }
        OutlinedButton(onClick = onNo, modifier = Modifier.weight(1f)) {
            Text(text = stringResource(R.string.tickets_assign_step1_no))
        }
    }
}

/**
 * Shown once the question is answered; a tap asks to answer it again.
 */
@Composable
internal fun Confirmed(onTap: () -> Unit) {
    TextButton(onClick = onTap) {
        Text(text = stringResource(R.string.tickets_assign_change_answer))
    }
}
