// Stand-in for the Facebook SDK's GraphResponse: the answer that comes with a GraphRequest's result.
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}
