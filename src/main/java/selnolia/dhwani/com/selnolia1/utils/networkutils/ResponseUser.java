package selnolia.dhwani.com.selnolia1.utils.networkutils;

/**
 * Answer of users/{userId}; nothing of it is read.
 */
public class ResponseUser {
}
