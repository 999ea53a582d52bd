/*
 * Parses WebResult envelopes with a Kotlin-aware Jackson mapper and checks how the JSON's status
 * and error land in code and message, and how a PageResult fills the fields the JSON leaves out.
 */
package com.xc.nsla.net

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class WebResultTest {
	/**
	 * Unknown properties are ignored, so an envelope with extra fields still parses.
	 */
	private val mapper = jacksonObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

	@Test
	fun envelopeReadsStatusErrorAliasAndPageDefaults() {
		val failed = mapper.readValue("""{"status":801,"error":"wrong code"}""", object : TypeReference<WebResult<PageResult<String>>>() {})
		assertEquals(801, failed.code)
		assertEquals("wrong code", failed.message)
		assertNull(failed.content)
		// The content holds only pageNum and total, so objects comes from the class's own default,
		// an empty list here.
		val page = mapper.readValue("""{"status":0,"content":{"pageNum":2,"total":11}}""", object : TypeReference<WebResult<PageResult<String>>>() {})
		assertEquals(2, page.content!!.page)
		assertEquals(11L, page.content!!.amount)
		assertEquals(emptyList<String>(), page.content!!.objects)
	}
}
