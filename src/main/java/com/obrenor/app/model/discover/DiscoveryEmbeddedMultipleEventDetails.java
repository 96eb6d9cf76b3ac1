package com.obrenor.app.model.discover;

public class DiscoveryEmbeddedMultipleEventDetails {
}
