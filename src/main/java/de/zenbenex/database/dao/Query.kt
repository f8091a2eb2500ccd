/*
 * Fluent builder over a Morphia query. with adds filters and order sets sorting directly on the
 * Morphia query, while limit and skip are held in FindOptions until query() runs. Every builder
 * call changes this instance and returns it, so one Query collects all criteria before execution.
 * find() sets the limit to 1 on this instance before running.
 */
package de.zenbenex.database.dao

import de.zenbenex.database.objects.QueryResult
import org.mongodb.morphia.Datastore
import org.mongodb.morphia.query.FindOptions
import kotlin.reflect.KProperty

open class Query<Type> protected constructor() {
    /**
     * Assigned only by the public constructor; because it is lateinit, any method reaching it on
     * an instance made through the no-arg constructor throws UninitializedPropertyAccessException.
     */
    private lateinit var query: org.mongodb.morphia.query.Query<Type>
    private val options: FindOptions = FindOptions()

    constructor(typeClass: Class<Type>, datastore: Datastore): this() {
        this.query = datastore.createQuery(typeClass)
    }

    /**
     * Operations are told apart only by identity, and the type parameter restricts the value at
     * compile time, so with(Thing::age, Operation.GT, 18) compiles while passing a string to IN
     * does not.
     */
    class Operation<AllowedValueType> {
        companion object {
            val EQ = Operation<Any>()
            val NEQ = Operation<Any>()
            val GT  = Operation<Comparable<*>>()
            val GEQ = Operation<Comparable<*>>()
            val LT  = Operation<Comparable<*>>()
            val LEQ = Operation<Comparable<*>>()
            val EXISTS = Operation<Boolean>()
            val IN = Operation<Iterable<*>>()
            val NOT_IN = Operation<Iterable<*>>()
            val HAS = Operation<Any>()
            val HAS_ANY = Operation<Iterable<*>>()
            val HAS_NONE = Operation<Iterable<*>>()
            val HAS_ALL = Operation<Iterable<*>>()
        }
    }

    /**
     * The Kotlin property name is used as the stored field name, so the two must match.
     */
    open fun <AllowedValueType> with(field: KProperty<*>, operation: Operation<AllowedValueType>, value: AllowedValueType) =
            with(field.name, operation, value)

    /**
     * Picks the branch by identity with the constants; an Operation created elsewhere matches no
     * branch and the query is returned unchanged.
     */
    open fun <AllowedValueType> with(field: String, operation: Operation<AllowedValueType>, value: AllowedValueType): Query<Type> {
        if(operation === Operation.EQ) {
            this.query.field(field).equal(value)
        } else if(operation === Operation.NEQ) {
            this.query.field(field).notEqual(value)
        } else if(operation === Operation.GT) {
            this.query.field(field).greaterThan(value)
        } else if(operation === Operation.GEQ) {
            this.query.field(field).greaterThanOrEq(value)
        } else if(operation === Operation.LT) {
            this.query.field(field).lessThan(value)
        } else if(operation === Operation.LEQ) {
            this.query.field(field).lessThanOrEq(value)
        } else if(operation === Operation.EXISTS) {
            // EXISTS with false adds a does-not-exist criterion instead of being ignored.
            if(value as Boolean) {
                this.query.field(field).exists()
            } else {
                this.query.field(field).doesNotExist()
            }
        } else if(operation === Operation.IN) {
            // The cast is needed because the generic value is only known to be Iterable through
            // the chosen constant.
            this.query.field(field).`in`(value as Iterable<*>)
        } else if(operation === Operation.NOT_IN) {
            this.query.field(field).notIn(value as Iterable<*>)
        } else if(operation === Operation.HAS) {
            this.query.field(field).hasThisOne(value)
        } else if(operation === Operation.HAS_ANY) {
            this.query.field(field).hasAnyOf(value as Iterable<*>)
        } else if(operation === Operation.HAS_NONE) {
            this.query.field(field).hasNoneOf(value as Iterable<*>)
        } else if(operation === Operation.HAS_ALL) {
            this.query.field(field).hasAllOf(value as Iterable<*>)
        }
        return this
    }

    /**
     * Applies only to the list fetched in query(); the count there is unaffected.
     */
    open fun limit(limit: Int): Query<Type> {
        this.options.limit(limit)
        return this
    }

    open fun skip(skip: Int): Query<Type> {
        this.options.skip(skip)
        return this
    }

    open fun order(field: KProperty<*>) = order(field.name)

    open fun order(field: String): Query<Type> {
        this.query.order(field)
        return this
    }

    /**
     * Makes two server calls: the list honours limit and skip, while the count covers all matches,
     * so with 50 matches, skip 20 and limit 10 the result holds 10 objects and a count of 50.
     */
    open suspend fun query(): QueryResult<Type> =
        QueryResult(this.query.asList(this.options), this.query.count())

    /**
     * The limit of 1 stays on this instance, so a later query() call also returns at most one
     * object.
     */
    open suspend fun find(): Type? {
        limit(1)
        query().let { result ->
            return if(result.isEmpty()) null else result[0]
        }
    }
}
