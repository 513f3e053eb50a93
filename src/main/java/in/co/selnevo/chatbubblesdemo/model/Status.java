/*
 * Four constants, SENT through UNSENT; ordinal() follows declaration order from 0.
 */
package in.co.selnevo.chatbubblesdemo.model;

public enum Status {
    SENT,
    DELIVERED,
    SEEN,
    UNSENT
}
