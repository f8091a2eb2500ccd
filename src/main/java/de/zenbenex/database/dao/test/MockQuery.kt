package de.zenbenex.database.dao.test

import com.google.common.collect.Lists
import de.zenbenex.database.dao.Query
import de.zenbenex.database.objects.QueryResult

/**
 * A query that ignores all conditions and always returns the given data.
 *
 * @param data The collection that the query returns. The default is an empty collection.
 * @param Type The type of the object the query returns.
 */
open class MockQuery<Type : Any> @JvmOverloads constructor(private val data: Collection<Type> = Lists.newArrayList()) : Query<Type>() {

    /**
     * This Constructor can be used if the query should return the given objects.
     */
    constructor(vararg data: Type) : this(Lists.newArrayList(*data))

    /**
     * Does not do anything.
     * @see Query.with
     */
    override fun <AllowedValueType> with(
        field: String,
        operation: Operation<AllowedValueType>,
        value: AllowedValueType
    ): Query<Type> = this

    /**
     * Does not do anything.
     * @see Query.limit
     */
    override fun limit(limit: Int): Query<Type> = this

    /**
     * Does not do anything.
     * @see Query.skip
     */
    override fun skip(skip: Int): Query<Type> = this

    /**
     * Does not do anything.
     * @see Query.order
     */
    override fun order(field: String): Query<Type> = this

    /**
     * @return A QueryResult containing a copy of the data from this query's data attribute.
     * @see Query.query
     */
    override suspend fun query() = QueryResult(Lists.newArrayList(data))

    /**
     * @return The first element of the query's data attribute.
     * @see Query.find
     */
    override suspend fun find() = if (data.isEmpty()) null else data.iterator().next()
}
