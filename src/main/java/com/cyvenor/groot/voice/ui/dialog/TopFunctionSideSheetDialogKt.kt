package com.cyvenor.groot.voice.ui.dialog
