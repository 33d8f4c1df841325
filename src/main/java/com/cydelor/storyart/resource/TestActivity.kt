/*
 * Declares an empty activity that takes all of its behaviour from AppCompatActivity.
 */
package com.cydelor.storyart.resource

import androidx.appcompat.app.AppCompatActivity

class TestActivity : AppCompatActivity()
