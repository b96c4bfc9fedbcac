package com.sea_monster.exception;

/**
 * Stand-in for the sea_monster network library: the failure an ApiCallback gets.
 */
public class BaseException extends Exception {
}
