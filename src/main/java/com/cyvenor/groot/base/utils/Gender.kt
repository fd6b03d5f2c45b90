/*
 * A closed set of genders, where Male and Female each carry a plain icon and one with a
 * background, while Unknown carries no icons.
 */
package com.cyvenor.groot.base.utils

import com.cyvenor.groot.base.R

sealed interface Gender {
    data object Male : Gender {
        val iconWithBg = R.drawable.base_gender_male_with_bg_icon
        val icon = R.drawable.base_gender_male_icon
    }

    data object Female : Gender {
        val iconWithBg = R.drawable.base_gender_female_with_bg_icon
        val icon = R.drawable.base_gender_female_icon
    }

    data object Unknown : Gender
}
