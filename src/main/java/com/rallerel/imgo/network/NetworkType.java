package com.rallerel.imgo.network;

public final class NetworkType {
}
