package com.sea_monster.network;

import com.sea_monster.exception.BaseException;

/**
 * Stand-in for the sea_monster network library: told when a request ends.
 */
public interface ApiCallback<T> {
	void onComplete(AbstractHttpRequest<T> request, T response);

	void onFailure(AbstractHttpRequest<T> request, BaseException e);
}
