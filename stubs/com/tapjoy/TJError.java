// Stand-in for the Tapjoy SDK (com.tapjoy): why a placement's request failed.
package com.tapjoy;

public class TJError {
}
