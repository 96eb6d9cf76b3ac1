// Part of the backend stand-in (see Backend.java): the ticketing API (TAP) and its SOAP auth-token service: orders, tickets, transfers, cart, postings, redemptions.
package backend;

final class TapRoutes implements Backend.Routes {
    @Override
    public void register(Backend backend) {
    }
}
