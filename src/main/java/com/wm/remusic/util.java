/*
 * Declares an empty public class util with no members.
 */
package com.wm.remusic;

public class util {

}
