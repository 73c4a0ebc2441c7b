/*
 * Renders the phone field's country picker as a Material dropdown; the parent owns the open flag,
 * the list and the current selection, and this composable only reports picks and dismissals
 * through its callbacks. Picking an entry does not close the menu here, so the parent decides when
 * isCountriesSelectorOpened turns false.
 */
package com.dranotix.tickets.newarchitecture.assign.features.countryselector.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dranotix.tickets.newarchitecture.assign.features.countryselector.domain.model.CountryOption

/**
 * The list of supported countries under the phone field, open while isCountriesSelectorOpened is
 * true. Each entry shows the flag, the country name (the option's id) and its calling code.
 */
@Composable
fun CountriesDropdown(
    isCountriesSelectorOpened: Boolean,
    listOfCountries: List<CountryOption>,
    onSelectedCountryOption: (CountryOption) -> Unit,
    onDismissCountrySelector: () -> Unit,
    selectedCountryOption: CountryOption,
) {
    // A tap outside or the back button calls onDismissCountrySelector, yet the menu stays open
    // until the parent passes false.
    DropdownMenu(expanded = isCountriesSelectorOpened, onDismissRequest = onDismissCountrySelector) {
        // Entries follow the order of listOfCountries; id and code are string resource ids joined
        // with a space, and the entry equal to selectedCountryOption is bold.
        listOfCountries.forEach { option ->
            DropdownMenuItem(
                text = {
                    Text(
                        text = stringResource(option.id) + " " + stringResource(option.code),
                        fontWeight = if (option == selectedCountryOption) FontWeight.Bold else FontWeight.Normal
                    )
                },
                leadingIcon = {
                    Image(
                        modifier = Modifier.size(20.dp),
                        painter = painterResource(id = option.icon),
                        contentDescription = null
                    )
                },
                onClick = { onSelectedCountryOption(option) }
            )
        }
    }
}
