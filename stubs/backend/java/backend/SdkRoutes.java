// Part of the backend stand-in (see Backend.java): the tickets SDK's API: keys, member, token refresh, events, secure tickets, transfers, postings.
package backend;

final class SdkRoutes implements Backend.Routes {
    @Override
    public void register(Backend backend) {
    }
}
