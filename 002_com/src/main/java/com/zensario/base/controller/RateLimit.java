/*
 * Tracks progress counters per key in a shared synchronized registry and reports one combined
 * percentage to the client. Callers register an entry with create and feed it hits, a value and an
 * error. writeRateHeader then merges the upload progress for the same key with this entry and
 * writes the result as an X-JSON header. An entry with an error is blocked on one call and evicted
 * on the next, after which only the upload progress counts.
 */
package com.zensario.base.controller;

import com.zensario.book.BookProgress;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Rate Limit
 */
public final class RateLimit
{
    private static final Map registry;

    private static RateLimit find(String tempKey)
    {
        return (RateLimit)registry.get(tempKey);
    }

    /**
     * Overwrites any entry under the same key, so its hits, rate and block state start over.
     */
    public static RateLimit create(String tempKey, int limit)
    {
        RateLimit rateLimit = new RateLimit(tempKey, limit);
        registry.put(tempKey, rateLimit);
        return rateLimit;
    }

    public static void writeRateHeader(String tempKey, HttpServletResponse response)
    {
        BookProgress progress = com.zensario.base.web.upload.FileUploader.getProgress(tempKey);
        RateLimit rateLimit = find(tempKey);
        int rate = 0;
        // With both sources present each counts for half: an upload rate of 40 gives 20, and an
        // entry at 30 percent adds 15, making 35 before updateRate.
        if(progress != null)
            rate = progress.advanceStep() ? 50 : progress.getRate() / 2;
        String error = "";
        if(rateLimit != null)
        {
            if (progress != null)
            {
                rate += rateLimit.evictIfBlocked() ? 50 : rateLimit.getRatePercent() / 2;
            }
            else
            {
                rate += rateLimit.evictIfBlocked() ? 100 : rateLimit.getRatePercent();
            }
            rate = rateLimit.updateRate(rate);
            // A non-blank error blocks the entry, so the next call counts it as complete and
            // removes it from the registry.
            if (StringUtils.isNotBlank(error = rateLimit.error == null ? "" : rateLimit.error))
            {
                rateLimit.block();
            }
        }
        String value = rateLimit == null ? "" : rateLimit.value;
        response.addHeader("X-JSON", String.format("{\"rate\": \"%d\", \"value\": \"%s\", \"error\": \"%s\"}", rate, StringEscapeUtils.escapeJson(value), StringEscapeUtils.escapeJson(error)));
    }

    /**
     * Key
     */
    private String key;
    /**
     * Limit
     */
    private int limit;
    /**
     * Hit
     */
    private int hits;
    private String value = "";
    private String error;
    /**
     * Blocking
     */
    private boolean blocked;
    /**
     * Rate
     */
    private int rate;

    private RateLimit(String tempKey, int limit)
    {
        key = tempKey;
        this.limit = limit;
    }

    public final void setLimit(int limit)
    {
        this.limit = limit;
    }

    public final void setValue(String result)
    {
        value = result;
    }

    public final void setError(String error)
    {
        this.error = error;
    }

    private boolean evictIfBlocked()
    {
        if(blocked)
        {
            registry.remove(key);
            return true;
        }
        return false;
    }

    public final void recordHit()
    {
        hits++;
    }

    public final void block()
    {
        blocked = true;
    }

    private int getRatePercent()
    {
        if(limit == 0 || blocked)
            return 100;
        int rate = 100 * hits / limit;
        if(blocked)
            return 100;
        // Capped at 99 so that only a zero limit or a block reports 100; for example, 12 hits
        // against a limit of 10 gives 120, shown as 99.
        rate = Math.min(99, rate);
        return rate;
    }

    /**
     * A smaller candidate instead nudges the stored rate up by one while it is not 99; for
     * example, stored 35 and candidate 30 gives 36.
     */
    private int updateRate(int candidate)
    {
        if(candidate > rate) {
            rate = candidate; // 큰 것만 적용
        } else if(rate != 99){
            rate++;
        }
        return rate;
    }

    static
    {
        registry = Collections.synchronizedMap(new HashMap());
    }
}
