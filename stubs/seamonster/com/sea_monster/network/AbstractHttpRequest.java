package com.sea_monster.network;

/**
 * Stand-in for the sea_monster network library: a request whose result is a T. The app only names
 * it in ApiCallback's methods.
 */
public abstract class AbstractHttpRequest<T> {
}
