// Stand-in for the Tapjoy SDK (com.tapjoy): a purchase or reward request of a placement's content.
package com.tapjoy;

public interface TJActionRequest {
}
