package com.cyvenor.groot.voice.imkit.manager
