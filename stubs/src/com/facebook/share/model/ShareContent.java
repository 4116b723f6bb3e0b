// Local stand-in for the Facebook SDK's com.facebook.share.model.ShareContent (not the SDK): the
// common type of what ShareApi shares.
package com.facebook.share.model;

public abstract class ShareContent {
}
