package com.galnotra.sdk;

/**
 * The customer service that a build carries; LilithSDK loads it by name and hands the game's calls
 * to it.
 */
public abstract class CustomerServiceProxy implements CustomerServiceInterface {
}
