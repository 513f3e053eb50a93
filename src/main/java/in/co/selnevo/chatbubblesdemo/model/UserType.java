/*
 * Three constants, OTHER, SELF and NONE; ordinal() follows declaration order.
 */
package in.co.selnevo.chatbubblesdemo.model;

public enum UserType {
    OTHER,
    SELF,
    NONE
}
