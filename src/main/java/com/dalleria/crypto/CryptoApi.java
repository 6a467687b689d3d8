package com.dalleria.crypto;

// The crypto calls CryptoFacade offers over the native part.
public interface CryptoApi {
}
