package com.amisbook.redis;

import redis.clients.jedis.JedisPool;

/**
 * Redis set-up: creates the shared pool for localhost:6379. The pool opens no connection until it
 * is used, so the program starts without a Redis server.
 */
public class RedisServer {
    protected static JedisPool pool;

    public RedisServer() {
        if (pool == null) {
            pool = new JedisPool("localhost", 6379);
        }
    }
}
