/*
 * Draws the leading part of a country field as one clickable row that shows the selected option's
 * icon, its code text in bold and a fixed arrow, all centred vertically. The caller owns the
 * selection and supplies onClick, and the whole row triggers it.
 */
package com.dranotix.tickets.newarchitecture.assign.features.countryselector.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dranotix.tickets.R
import com.dranotix.tickets.newarchitecture.assign.features.countryselector.domain.model.CountryOption

@Composable
fun CountryLeadingView(
    selectedCountry: CountryOption,
    onClick: () -> Unit
) {
    // Clickable comes before padding, so the 8 dp horizontal padding is part of the touch target
    // as well as the spacing.
    Row(
        modifier = Modifier
            .clickable(onClick = onClick)
            .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon sits in a 20 dp square, and FillHeight scales it to the full 20 dp height while
        // keeping its aspect ratio.
        Image(
            modifier = Modifier
                .size(20.dp), painter = painterResource(id = selectedCountry.icon),
            contentScale = ContentScale.FillHeight, contentDescription = ""
        )
        Spacer(modifier = Modifier.width(8.dp))
        // The code field holds a string resource id, so stringResource looks up its text in the
        // current resources during composition.
        Text(
            text = stringResource(id = selectedCountry.code),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.bodyMedium
        )
        Spacer(modifier = Modifier.width(8.dp))
        // The arrow drawable is the same for every option and does not change with the selection.
        Image(
            modifier = Modifier
                .size(20.dp), painter = painterResource(id = R.drawable.ic_country_arrow),
            contentScale = ContentScale.FillHeight, contentDescription = ""
        )
    }
}
