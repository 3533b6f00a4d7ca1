/*
 * Issues and reads HMAC-SHA256-signed tokens that carry a user's id and type plus an expiry.
 * createToken signs with the shared ALGORITHM and getUser verifies with the same instance, so
 * changing the key makes every issued token fail verification. Any verification failure, expiry
 * included, reaches the caller as an HTTP 401 and not as a checked exception.
 */
package com.cloud.common;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.interfaces.DecodedJWT;

import java.util.Date;

import org.jim.core.packets.User;
import org.springframework.http.HttpStatus;
import org.springframework.web.server.ResponseStatusException;

/**
 * Signed tokens of customers and visitors, holding the user id and type.
 */
public class JWTConfig {

    /** A day in milliseconds. */
    public static final long oneDay = 24 * 60 * 60 * 1000L;

    private static final Algorithm ALGORITHM = Algorithm.HMAC256("cloud-im-token");

    /**
     * validity is in milliseconds and is added to the current time, so createToken(user, oneDay)
     * gives a token that expires 24 hours after signing.
     */
    public static String createToken(User user, long validity) {
        return JWT.create()
                .withClaim("userId", user.getUserId())
                .withClaim("type", user.getType())
                .withExpiresAt(new Date(System.currentTimeMillis() + validity))
                .sign(ALGORITHM);
    }

    /**
     * The user of a token; a bad or expired token answers 401.
     */
    public static User getUser(String token) {
        try {
            DecodedJWT jwt = JWT.require(ALGORITHM).build().verify(token);
            User user = new User();
            user.setUserId(jwt.getClaim("userId").asString());
            user.setType(jwt.getClaim("type").asInt());
            return user;
        } catch (JWTVerificationException e) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "用户信息已过期");
        }
    }
}
