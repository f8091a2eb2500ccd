package de.zenbenex.database.utility

import kotlin.reflect.KClass
import org.reflections.Reflections

/**
 * Created once and shared by every caller; only classes under the de.zenbenex package prefix are
 * scanned, so subtypes elsewhere are never found.
 */
private val reflections = Reflections("de.zenbenex")

/**
 * This function gets a reflections object which can be used to find classes in this framework.
 * It is needed by the [IndexCreator].
 *
 * @return A Reflections object that classes within this framework can be searched by.
 * @see Reflections
 */
fun getReflections() = reflections

/**
 * This function returns all subtypes of this class.
 *
 * @return All subtypes of this class found by the reflections object.
 * @see Reflections
 */
inline fun <reified T: Any> KClass<*>.getSubTypes(): List<KClass<out T>> = getReflections().getSubTypesOf(java).map { it.kotlin as KClass<out T> }
