package com.cyvenor.groot.third.login
