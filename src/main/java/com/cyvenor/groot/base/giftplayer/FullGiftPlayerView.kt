package com.cyvenor.groot.base.giftplayer
