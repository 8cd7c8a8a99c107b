package com.example.unitv.activities

import com.example.unitv.adapters.Categorizable

class PlayerActivitySetupChannelListOverlayDisplayCategoriesClosure1x2x1 internal constructor(
    override val categoryId: String,
    override val categoryName: String
) : Categorizable
