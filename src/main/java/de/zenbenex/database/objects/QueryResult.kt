package de.zenbenex.database.objects

import com.google.common.collect.ForwardingList

/**
 * A List wrapper that holds the objects from a query and a count which is the number of query results.
 * @param objects the objects that are the result of the query.
 * @param count The number of objects that the query would return if it would have no limit or skip. By default this is the size of objects.
 * @see List
 */
class QueryResult<Type> @JvmOverloads constructor(private val objects: List<Type>, val count: Long = objects.size.toLong()) : ForwardingList<Type>() {

    /**
     * Every List call goes to objects, so size is the number of returned objects, while count may
     * be larger when set explicitly.
     */
    override fun delegate() = objects
}
